/*
 * Handles the reply to a request for available payment types. The JSON is mapped onto PayType with
 * Gson, and the entry matching the payment code chosen earlier decides which Home1Fragment call
 * continues the payment. The no-match, null-data and error paths hide the loading indicator and
 * set canPay back to true so another attempt can start.
 */
package com.lordera.season.ui.activity.home

import com.google.gson.Gson
import com.lordera.season.bean.PayType
import com.lordera.season.utils.Logger
import com.lordera.season.utils.OkHttpUtils
import com.lordera.season.utils.toast
import org.json.JSONObject

/**
 * payCode selects the entry; id and money are only forwarded to the fragment calls.
 */
class OrderListCallBack(
    private val payCode: String,
    private val fragment: Home1Fragment,
    private val id: Int,
    private val money: String
) : OkHttpUtils.HttpCallBack {
    /**
     * Takes the first entry whose code equals payCode and returns there. "sand" pays at once with
     * mode 0, "sxy" and "reapal" open the mode popup, and "alipay" requests the order.
     */
    override fun onSuccess(data: JSONObject) {
        Logger.d("test", "获取支付信息 data:$data")
        // The org.json object is turned back into a string so Gson can map it onto the PayType
        // bean.
        val dataBean = Gson().fromJson(data.toString(), PayType::class.java)
        if (dataBean.data != null) {
            for (i in 0 until dataBean.data.size) {
                if (dataBean.data[i].code == payCode) {
                    when (payCode) {
                        "sxy" -> {
                            // This equals payCode, since only a matching entry reaches this when.
                            val code = dataBean.data[i].code
                            fragment.showPopListView(id, money, code)
                        }
                        "sand" -> {
                            fragment.payItem(id, dataBean.data[i].code, 0)
                        }
                        "reapal" -> {
                            val code = dataBean.data[i].code
                            fragment.showPopListView(id, money, code)
                        }
                        "alipay" -> {
                            fragment.requestOrder(id)
                        }
                    }
                    // Returning here skips the hideLoading and canPay reset below for every
                    // matched entry.
                    return
                }
            }
            // Reached only when no entry matches, an empty list included.
            fragment.hideLoading()
            fragment.canPay = true
        } else {
            fragment.toast("暂停会员充值业务！")
            fragment.hideLoading()
            fragment.canPay = true
        }
    }

    /**
     * An error restores the same state as an unmatched list, but without a toast.
     */
    override fun onError(meg: String?) {
        Logger.d("test", "获取支付信息 meg:$meg")
        fragment.hideLoading()
        fragment.canPay = true
    }
}
