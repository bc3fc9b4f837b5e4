package com.lordera.season

import android.app.Activity
import android.content.Intent
import com.lordera.season.utils.SaveUtil
import launcher.AppHost
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.net.URL

/** Base of the app's tests: a fresh server stand-in per test, with the app pointed at it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = AppHost.startServer()
    }

    @After
    fun stopServer() = server.stop()

    /** Logs [mobile] in through the stand-in's SMS code, stores the token as LoginActivity does and returns it. */
    fun login(mobile: String = "13800001234"): String {
        val msgId = JSONObject(URL("${server.baseUrl}/sms/code?mobile=$mobile").readText()).getString("msg_id")
        val body = JSONObject().put("mobile", mobile).put("code", server.lastSmsCode(mobile)).put("msg_id", msgId)
        return post("/user/login", body).getString("token").also { SaveUtil.token = it }
    }

    /** POSTs [body] as JSON to the stand-in's [path] and returns its reply. */
    fun post(path: String, body: JSONObject) = JSONObject(OkHttpClient().newCall(Request.Builder().url(server.baseUrl + path)
        .post(body.toString().toRequestBody("application/json".toMediaType())).build()).execute().body!!.string())

    /** Creates, starts and resumes [cls] as Android would. */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    /** Runs the main looper until [done] holds (see AppHost.pump). */
    fun pump(timeoutMs: Long = 5000, done: () -> Boolean = { false }) = AppHost.pump(timeoutMs, done)

    /** The next intent the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
