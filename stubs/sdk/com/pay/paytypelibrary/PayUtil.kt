// Stand-in for the Sand cashier SDK's PayUtil (billing; not rebuilt): the cashier is never
// opened, so no order is paid and no result comes back.
package com.pay.paytypelibrary

import android.app.Activity
import android.util.Log

/** Entry to the payment cashier. */
object PayUtil {

    /**
     * Would open the cashier for the order in [json]. Nothing is started, so the activity's
     * onActivityResult never receives "orderInfo" or "pay_result": the order stays unpaid.
     */
    @JvmStatic
    fun CashierPay(activity: Activity, json: String) {
        Log.w("PayUtil", "${activity.localClassName}: cashier not available, order of ${json.length} chars not paid")
    }
}
