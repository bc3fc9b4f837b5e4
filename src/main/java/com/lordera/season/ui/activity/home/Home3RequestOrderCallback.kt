/*
 * Parses the pay-type response into PayType and looks for the first entry whose code equals the
 * chosen payMethod. On a match it hands off to Home3Fragment: alipay orders directly, sxy and
 * reapal show the list popup, and sand pays with mode 0. If nothing matches, the data is null or
 * the request fails, it hides loading and sets canPay back to true.
 */
package com.lordera.season.ui.activity.home

import com.google.gson.Gson
import com.lordera.season.bean.PayType
import com.lordera.season.utils.Logger
import com.lordera.season.utils.OkHttpUtils
import com.lordera.season.utils.toast

import org.json.JSONObject

class Home3RequestOrderCallback(private val payMethod: String, private val fragment: Home3Fragment, private val id: Int, private val money: String) : OkHttpUtils.HttpCallBack {
    override fun onSuccess(data: JSONObject) {
        Logger.d("test", "获取支付信息 data:" + data)

        val payType = Gson().fromJson(data.toString(), PayType::class.java)
        if (payType.data != null) {
            // An empty list has no indices, so the loop never runs and the reset below does.
            payType.data.indices.forEach {
                if (payMethod == payType.data[it].code) {
                    // A matching code other than these four goes through the when unchanged and
                    // still returns, so loading stays shown and canPay is not reset.
                    when (payMethod) {
                        "alipay" -> fragment.requestOrder(id)

                        "sxy" -> fragment.showPopListView(id, money, payType.data[it].code)
                        "reapal" -> fragment.showPopListView(id, money, payType.data[it].code)
                        "sand" -> fragment.payItem(id, payType.data[it].code, 0)
                    }
                    // Leaves onSuccess at the first match, so the reset below runs only when no
                    // entry matches.
                    return@onSuccess
                }
            }
            fragment.hideLoading()
            fragment.canPay = true
        } else {
            toast(fragment, "暂停会员充值业务！")
            fragment.hideLoading()
            fragment.canPay = true
        }
    }

    override fun onError(meg: String?) {
        Logger.d("test", "获取支付信息 meg:" + meg)
        // An error resets the same state as a missing match, but without a toast.
        fragment.hideLoading()
        fragment.canPay = true
    }
}
