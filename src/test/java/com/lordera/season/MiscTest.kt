/*
 * Covers TestViewModel's version and banner requests and the test screens: the countdown overlay,
 * the unpaid Alipay task and the screenshot screen. It also covers how OkHttpUtils reports
 * failures. Each test starts work, then pumps until a callback, log line or view shows the result.
 * The OkHttpUtils test collects results in one list and records the thread each error arrived on,
 * so the final check sees both the messages and the thread.
 */
package com.lordera.season

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.lordera.season.bean.CheckVersionBean
import com.lordera.season.mvvm.view_model.TestViewModel
import com.lordera.season.ui.activity.ScreenShotActivity
import com.lordera.season.utils.OkHttpUtils
import com.sun.net.httpserver.HttpServer
import launcher.AppHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.net.InetSocketAddress
import java.time.Duration

/** Jobs 20 (version and banner) and 21 (test screens), and the rules of OkHttpUtils. */
class MiscTest : AppHarness() {
    @Test
    fun viewModelDeliversVersionAndBanner() {
        // observeForever needs no lifecycle owner, so values arrive without any activity.
        val vm = TestViewModel()
        var version: CheckVersionBean? = null
        var banner: List<String>? = null
        vm.requestVersion().observeForever { version = it }
        vm.requestBanner().observeForever { banner = it }
        assertTrue(pump { version != null && banner != null })
        assertEquals(1 to "1.0", version!!.version_code to version!!.version_name)
        assertEquals(4, banner!!.size)
    }

    @Test
    fun testScreensCountDownPayUnpaidAndScreenShotOpens() {
        val a = launch(TestActivity::class.java)
        val windows = Shadow.extract<ShadowWindowManagerImpl>(a.application.getSystemService(Context.WINDOW_SERVICE))
        // The window count before the tap, used to check that the overlay is removed again.
        val before = windows.views.size
        a.findViewById<View>(R.id.rootLayout).performClick()
        // The overlay added last shows the starting count "3".
        assertEquals("3", (windows.views.last() as TextView).text)
        // Advancing the main looper by 3.5 seconds runs the countdown out, after which the window
        // count must be back to before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        assertEquals(before, windows.views.size)
        val pay = launch(TestAlipayActivity::class.java)
        // The unpaid result shows only in the PayTask log; the extra 200 ms pump then confirms the
        // screen is not closed.
        assertTrue(pump { ShadowLog.getLogsForTag("PayTask").any { it.msg.contains("not paid") } })
        pump(200)
        assertFalse(pay.isFinishing)
        assertTrue(AppHost.texts(launch(ScreenShotActivity::class.java).window.decorView).contains("截屏"))
    }

    @Test
    fun bannerTapShowsItsTextInTestFragment() {
        val a = launch(TestActivity::class.java)
        a.findViewById<View>(R.id.tvStart).performClick()
        assertTrue(pump { a.findViewById<TextView>(R.id.tvTest).text == "内容" })
    }

    @Test
    fun okHttpErrorsReachOnErrorOnTheMainThread() {
        val errors = mutableListOf<String>()
        val cb = object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) { errors += "success" }
            // An error counts as "off main" unless it is delivered on the main looper, so the
            // final check catches callbacks on a worker thread.
            override fun onError(meg: String) { errors += if (Looper.myLooper() == Looper.getMainLooper()) meg else "off main" }
        }
        // A local server that answers every path with 200 and the body "[]", an array rather than
        // the JSON object that onSuccess takes.
        val text = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(200, 2); it.responseBody.write("[]".toByteArray()); it.close() }
            start()
        }
        val url = "http://127.0.0.1:${text.address.port}/"
        // Three failures follow: a 404 from the test server, the array body, and a refused
        // connection after stop; each must reach onError.
        OkHttpUtils.getInstance().postJson(server.baseUrl + "/nope", "{}", cb)
        OkHttpUtils.getInstance().getJson(url, mapOf(), cb)
        assertTrue(pump { errors.size == 2 })
        text.stop(0)
        // stop(0) closes the server at once, so this call cannot connect.
        OkHttpUtils.getInstance().getJson(url, mapOf(), cb)
        assertTrue(pump { errors.size == 3 })
        assertTrue(errors.contains("HTTP 404") && errors.none { it == "success" || it == "off main" })
    }
}
