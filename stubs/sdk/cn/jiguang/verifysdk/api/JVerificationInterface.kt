// Stand-in for the JiGuang verification SDK's JVerificationInterface (one-click sign-in; not
// rebuilt): one-click login is never available, so every request fails.
package cn.jiguang.verifysdk.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

/** Receives the outcome of [JVerificationInterface.loginAuth]. */
fun interface VerifyListener {
    fun onResult(code: Int, content: String, operator: String)
}

/** One-click login through the carrier. */
object JVerificationInterface {
    /** Failure code this stand-in always reports. */
    private const val NOT_AVAILABLE = 2016

    /**
     * Answers later on the main thread, like the SDK, with [NOT_AVAILABLE], a text saying
     * one-click login is not available, and an empty operator.
     */
    @JvmStatic
    fun loginAuth(@Suppress("UNUSED_PARAMETER") context: Context, listener: VerifyListener) {
        Log.w("JVerification", "one-click login is not available")
        Handler(Looper.getMainLooper()).post {
            listener.onResult(NOT_AVAILABLE, "一键登录不可用，请使用验证码登录", "")
        }
    }
}
