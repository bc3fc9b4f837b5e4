// Stand-in for the Alipay SDK's PayTask (billing; not rebuilt): no payment is ever made, and
// every call answers "not paid".
package com.alipay.sdk.app

import android.app.Activity
import android.util.Log

/**
 * Takes the order string the server signed and reports that it was not paid. The real task
 * blocks while the user pays, so callers run it on a worker thread; this one returns at once.
 */
class PayTask(private val activity: Activity) {

    /**
     * Returns the key=value result text `resultStatus={..};memo={..};result={}`. The status is
     * always [NOT_PAID] and the result part is empty, because nothing was paid. No loading
     * indicator is shown, whatever isShowPayLoading says.
     */
    fun payV2(orderInfo: String, @Suppress("UNUSED_PARAMETER") isShowPayLoading: Boolean): String {
        Log.w(TAG, "${activity.localClassName}: Alipay is not available, order of ${orderInfo.length} chars not paid")
        return "resultStatus={$NOT_PAID};memo={支付未完成：支付宝不可用};result={}"
    }

    private companion object {
        const val TAG = "PayTask"
        /** Status code this stand-in uses for "the order was not paid". */
        const val NOT_PAID = 6001
    }
}
