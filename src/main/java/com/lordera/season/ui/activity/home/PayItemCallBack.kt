/*
 * Handles the reply carrying payment details for one chosen code. The JSON is mapped onto PayItem
 * with Gson, and the code and mode fixed at construction decide how payment proceeds. "sand"
 * passes the data to the fragment, and "sxy" with mode 1 launches a WeChat mini-program through
 * the Tencent open SDK. "reapal" opens code_url in a browser, and any other combination opens
 * redirectUrl. A null data field only shows a toast, and errors are only logged.
 */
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

//获取支付信息
class PayItemCallBack(
    private val code: String,
    private val fragment: Home1Fragment,
    private val mode: Int
) : OkHttpUtils.HttpCallBack {
    override fun onSuccess(data: JSONObject) {
        Logger.d("test", "获取支付信息 data:$data")
        val dataBean = Gson().fromJson(data.toString(), PayItem::class.java)
        if (dataBean.data != null) {
            if ("sand" == code) {
                fragment.paymentInformation(dataBean.data!!)
            } else if ("sxy" == code && 1 == mode) { //微信支付
                // A new API instance is created from the fragment's activity on each call.
                val api = WXAPIFactory.createWXAPI(
                    fragment.activity,
                    "WECHAT_APP_ID"
                )
                val req = WXLaunchMiniProgram.Req()
                // The redirect URL is Base64-encoded on one line and then percent-encoded, so
                // neither its own ?, & and = characters nor Base64's +, / and = can split the
                // payUrl parameter of the mini-program path.
                val encoded: String = Uri.encode(Base64.encodeToString(
                    dataBean.data!!.redirectUrl!!.toByteArray(Charsets.UTF_8),
                    Base64.NO_WRAP
                ))
                req.userName = "MINI_PROGRAM_ORIGINAL_ID" //填小程序原始id
                // Example: Base64 output may contain +, / or =, and Uri.encode turns them into
                // %2B, %2F and %3D, so the value stays one parameter.
                req.path = "pages/directPay/directPay?action=epPay&payUrl=$encoded"
                // 可选打开 开发版，体验版和正式版
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
                api.sendReq(req)
            } else if ("reapal" == code) {
                // startActivity throws when no app handles ACTION_VIEW for this URL, and the catch
                // turns that into a toast instead of a crash.
                try {

                    val action = Intent(Intent.ACTION_VIEW)
                    action.addCategory(Intent.CATEGORY_BROWSABLE)
                    action.data =
                        Uri.parse(dataBean.data!!.code_url)
                    fragment.startActivity(action)
                } catch (e: Exception) {
                    fragment.toast("当前手机未安装浏览器")
                }
            } else {
                // Reached for every code other than the three above, and also for "sxy" when mode
                // is not 1, which opens redirectUrl in the same way.
                try {

                    val action = Intent(Intent.ACTION_VIEW)
                    action.addCategory(Intent.CATEGORY_BROWSABLE)
                    action.data =
                        Uri.parse(dataBean.data!!.redirectUrl)

                    fragment.startActivity(action)
                } catch (e: Exception) {
                    fragment.toast("当前手机未安装浏览器")
                }
            }

        } else {
            fragment.toast("暂停会员充值业务！")
        }
    }

    /**
     * Only logged; unlike OrderListCallBack.onError, no loading or canPay state is reset here.
     */
    override fun onError(meg: String?) {
        Logger.d("test", "获取支付信息 meg:$meg")
    }
}
