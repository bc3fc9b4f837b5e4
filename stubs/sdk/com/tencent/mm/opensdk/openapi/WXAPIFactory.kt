// Stand-in for the WeChat Open SDK's WXAPIFactory and IWXAPI (mini-program payment; not rebuilt):
// WeChat is treated as not installed, so nothing is registered or launched.
package com.tencent.mm.opensdk.openapi

import android.content.Context
import android.util.Log
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram

/** Handle for talking to WeChat. Every call here answers false: WeChat is not present. */
interface IWXAPI {
    /** Registers [appId] with WeChat; false when WeChat is not present. */
    fun registerApp(appId: String?): Boolean

    /** Asks WeChat to open the mini program in [req]; false when nothing was launched. */
    fun sendReq(req: WXLaunchMiniProgram.Req): Boolean
}

/** Creates [IWXAPI] handles. */
object WXAPIFactory {
    private const val TAG = "WXAPI"

    /** [context] is not needed: there is no WeChat to bind to. */
    fun createWXAPI(@Suppress("UNUSED_PARAMETER") context: Context?, appId: String?): IWXAPI = object : IWXAPI {
        override fun registerApp(appId: String?): Boolean {
            Log.w(TAG, "WeChat is not installed, app $appId not registered")
            return false
        }

        override fun sendReq(req: WXLaunchMiniProgram.Req): Boolean {
            Log.w(TAG, "WeChat is not installed, mini program ${req.userName} (${req.path}) not launched for app $appId")
            return false
        }
    }
}
