/*
 * Handles the server's payment-item reply for VipActivity and picks the next step from the channel
 * code it was built with. "sand" passes the data to the activity. "sxy" with mode 1 opens a WeChat
 * mini program that carries redirectUrl, using the app id and original id from activity.config.
 * "reapal" opens code_url in a browser. Every other case, including "sxy" with any other mode,
 * opens redirectUrl in a browser. A null data field only shows a notice, and errors are only
 * logged.
 */
package com.lordera.season.ui.activity

import android.annotation.SuppressLint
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

class VipPayItemCallback(val code: String, val activity: VipActivity, val mode:Int) : OkHttpUtils.HttpCallBack {

    @SuppressLint("WrongConstant")
    override fun onSuccess(data: JSONObject) {
        Logger.d("test", "获取支付信息 data:$data")
        val bean = Gson().fromJson(data.toString(), PayItem::class.java)
        if (bean.data != null) {
            if ("sand" == code) {
                activity.paymentInformation(bean.data)
            } else if("sxy" == code&&1==mode){
                // Both ids are read from activity.config, so config must already be loaded before
                // this branch runs.
                val appid=activity.config.wx_app_id
                val api=WXAPIFactory.createWXAPI(activity, appid)
                val req= WXLaunchMiniProgram.Req()
                val userName=activity.config.gh_ori_id
                // redirectUrl is Base64-encoded on one line and percent-encoded before it goes into
                // the payUrl query parameter, so it stays one value.
                val path = "pages/directPay/directPay?action=epPay&payUrl=${Uri.encode(Base64.encodeToString(bean.data.redirectUrl.toByteArray(), Base64.NO_WRAP))}"
                req.userName=userName
                req.path = path
                // Launches the released build of the mini program rather than a test or trial
                // build.
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 正式版:0,测试版:1,体验版:2
                api.sendReq(req)
            } else if("reapal" == code) {
                try{
                    //通过Action和Uri创建Intent，uri为要跳转的网址
                    val intent = Intent(Intent.ACTION_VIEW)
                    //指定Category
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    //指定要打开的网址
                    intent.data = Uri.parse(bean.data.code_url)

                    //开启浏览器
                    activity.startActivity(intent)
                }catch (e:Exception){
                    // Reached when startActivity throws, for example when no app can handle the
                    // browsable VIEW intent.
                    activity.toast("当前手机未安装浏览器")
                }


            }else{
                // Catch-all branch for codes not matched above, including "sxy" when mode is not
                // 1.
                try{
                    //通过Action和Uri创建Intent，uri为要跳转的网址
                    val intent = Intent(Intent.ACTION_VIEW)
                    //指定Category
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    //指定要打开的网址
                    intent.data = Uri.parse(bean.data.redirectUrl)

                    //开启浏览器
                    activity.startActivity(intent)
                }catch (e:Exception){
                    activity.toast("当前手机未安装浏览器")
                }

            }
        } else {
            activity.toast("暂停会员充值业务！")
        }
    }

    /**
     * The loading state is not reset and the user gets no feedback; the failure is only logged.
     */
    override fun onError(meg: String) {
        Logger.d("test", "获取支付信息 meg:$meg")
    }
}
