package com.lordera.season.ui.activity

import com.google.gson.Gson
import com.lordera.season.bean.PayType
import com.lordera.season.utils.Logger
import com.lordera.season.utils.OkHttpUtils
import com.lordera.season.utils.toast

import org.json.JSONObject

/**
 * Finds method among the enabled pay types and starts the matching flow for order id and amount
 * money.
 */
class VideoListOrderListCallback(val method: String, val activity: VideoListActivity,val id:Int,val money:String) : OkHttpUtils.HttpCallBack {
    override fun onSuccess(data: JSONObject) {
        Logger.d("test", "获取支付信息 data:$data")
        val bean = Gson().fromJson(data.toString(), PayType::class.java)
        if (bean.data != null) {
            // Starts the flow of the first entry whose code equals method and returns. Only when no
            // entry matches, an empty list included, are the loading hidden and canPay reset.
            for (i in 0 until bean.data.size) {
                if (bean.data[i].code == method) {
                    // "sxy" and "reapal" both open the pop list. A matching code outside these
                    // four does nothing.
                    when (method) {
                        "alipay" -> {
                            activity.requestOrder(id)
                        }
                        "sand" -> {
                            activity.payItem(id, bean.data[i].code,0)
                        }
                        "sxy" -> {
                            activity.showPopListView(id, money, bean.data[i].code)
                        }
                        "reapal" -> {
                            activity.showPopListView(id, money, bean.data[i].code)
                        }
                    }
                    return
                }
            }
            //没有找到开通
            activity.hideLoading()
            activity.canPay = true

        } else {
            activity.toast("暂停会员充值业务！")
            activity.hideLoading()
            activity.canPay = true
        }
    }

    /**
     * On error the loading is hidden and canPay is set back to true.
     */
    override fun onError(meg: String) {
        Logger.d("test", "获取支付信息 meg:$meg")
        activity.hideLoading()
        activity.canPay = true
    }
}
