package com.lordera.season.ui.activity.home

import android.content.Intent
import android.net.Uri
import android.util.Base64

import com.google.gson.Gson
import com.lordera.season.bean.PayItem
import com.lordera.season.utils.Logger
import com.lordera.season.utils.OkHttpUtils
import com.lordera.season.utils.toast
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.json.JSONObject

/**
 * Routes the payment response by channel code: "sand" goes back to the fragment, "sxy" with mode 1
 * opens a WeChat mini program, and every other case opens a URL in a browser.
 */
class Home3PayItemCallback(private val code: String, private val fragment: Home3Fragment, private val mode: Int) : OkHttpUtils.HttpCallBack {
    override fun onSuccess(data: JSONObject) {
        Logger.d("test", "获取支付信息 data:" + data)
        val payItem = Gson().fromJson(data.toString(), PayItem::class.java)
        if (payItem.data != null) {
            if ("sand" == code) {
                fragment.paymentInformation(payItem.data)
            } else if ("sxy" == code && 1 == mode) {
                val msgApi = WXAPIFactory.createWXAPI(fragment.activity, "YOUR_WECHAT_APP_ID")
                val req = WXLaunchMiniProgram.Req()
                // redirectUrl is Base64-encoded on one line and percent-encoded so it can travel
                // as a single payUrl query value inside the mini program path.
                val encoded = Uri.encode(Base64.encodeToString(payItem.data.redirectUrl.toByteArray(), Base64.NO_WRAP))
                req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                req.path = "pages/directPay/directPay?action=epPay&payUrl=$encoded"
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发版，体验版和正式版
                msgApi.sendReq(req)
            } else if ("reapal" == code) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    val contentUrl = Uri.parse(payItem.data.code_url)
                    intent.data = contentUrl
                    fragment.startActivity(intent)
                } catch (e: Exception) {
                    toast(fragment, "当前手机未安装浏览器")
                }
            } else {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    val contentUrl = Uri.parse(payItem.data.redirectUrl)
                    intent.data = contentUrl
                    fragment.startActivity(intent)
                } catch (e: Exception) {
                    toast(fragment, "当前手机未安装浏览器")
                }
            }
        } else {
            // A null data field means payments are suspended.
            toast(fragment, "暂停会员充值业务！")
        }
    }

    override fun onError(meg: String?) {
        Logger.d("test", "获取支付信息 meg:" + meg)
    }
}
