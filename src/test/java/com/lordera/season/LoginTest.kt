/*
 * Drives LoginActivity and VipActivity against the test server and checks, for each path, which
 * screen starts next and whether SaveUtil keeps a token. smsForm is the shared setup. It opens the
 * SMS form and requests a code, then reads that code back from the server, so a test can type
 * either the real code or a shifted one. Login paths tick selectLayout before submitting, because
 * without the tick the screen only toasts. VIP checks first seed a token with login() or
 * SaveUtil.setToken, then launch VipActivity with or without the "login" extra.
 */
package com.lordera.season

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lordera.season.ui.activity.HomeActivity
import com.lordera.season.ui.activity.LoginActivity
import com.lordera.season.ui.activity.VipActivity
import com.lordera.season.utils.SaveUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Jobs 3, 4 and 13: SMS login, one-click login, and guest or back on the VIP offer in the login flow. */
class LoginTest : AppHarness() {
    /**
     * The phone number used for every SMS request; lastSmsCode is looked up by this same number.
     */
    private val mobile = "13800005678"

    /** Opens the SMS form, asks for a code and types it (or [wrong] one); returns the screen. */
    private fun smsForm(wrong: Boolean = false): LoginActivity {
        // Cleared so that the pump waits for this request's toast and not one left over from an
        // earlier form.
        ShadowToast.reset()
        val a = launch(LoginActivity::class.java)
        a.findViewById<View>(R.id.tvMsg).performClick()
        a.findViewById<EditText>(R.id.etPhone).setText(mobile)
        a.findViewById<View>(R.id.tvValidation).performClick()
        assertTrue(pump { toast() == "获取验证码" })
        // The code is read from the server side, so the test types exactly the code that was
        // issued.
        val code = server.lastSmsCode(mobile)!!
        // A wrong code is the real one plus one, modulo a million, zero-padded to six digits, so
        // it always differs and keeps its length: "999999" becomes "000000" and "004521" becomes
        // "004522".
        a.findViewById<EditText>(R.id.etValidation).setText(if (wrong) "%06d".format((code.toInt() + 1) % 1000000) else code)
        return a
    }

    @Test
    fun smsLoginStoresTokenAndOffersVip() {
        val a = smsForm()
        // Once a code is requested, the button shows a resend countdown such as 重发(59).
        assertTrue(a.findViewById<TextView>(R.id.tvValidation).text.matches(Regex("""重发\(\d+\)""")))
        a.findViewById<View>(R.id.selectLayout).performClick()
        a.findViewById<View>(R.id.tvValidationLogin).performClick()
        var next: Intent? = null
        // The also block stores the started intent in next, while the condition only checks that
        // one exists.
        assertTrue(pump { nextStarted()?.also { next = it } != null })
        assertTrue(SaveUtil.getToken() != null)
        assertEquals(VipActivity::class.java.name, next!!.component!!.className)
        assertEquals("login", next!!.getStringExtra("login"))
        assertTrue(a.isFinishing)
        // With an empty official channel list, the same successful login skips the VIP offer and
        // goes straight to HomeActivity.
        server.setSetting("channels", """{"official":[]}""")
        val b = smsForm()
        b.findViewById<View>(R.id.selectLayout).performClick()
        b.findViewById<View>(R.id.tvValidationLogin).performClick()
        assertTrue(pump { nextStarted()?.also { next = it } != null })
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun smsLoginNeedsTickAndRightCode() {
        // The wrong code lets the second, ticked tap reach the server and fail there.
        val a = smsForm(wrong = true)
        a.findViewById<View>(R.id.tvValidationLogin).performClick()
        // Without the tick no request is made, so the toast is read at once without pumping.
        assertEquals("请勾选协议", toast())
        a.findViewById<View>(R.id.selectLayout).performClick()
        a.findViewById<View>(R.id.tvValidationLogin).performClick()
        assertTrue(pump { toast() == "登录失败，请重试" })
        assertNull(SaveUtil.getToken())
        assertNull(nextStarted())
    }

    @Test
    fun oneClickLoginIsRefusedAndStays() {
        val a = launch(LoginActivity::class.java)
        a.findViewById<View>(R.id.tvPhoneFast).performClick()
        assertEquals("请勾选协议", toast())
        a.findViewById<View>(R.id.selectLayout).performClick()
        a.findViewById<View>(R.id.tvPhoneFast).performClick()
        // This waits a fixed time rather than for a condition, because the expected outcome is
        // that nothing happens.
        pump(1500)
        assertNull(nextStarted())
        assertNull(SaveUtil.getToken())
        assertFalse(a.isFinishing)
    }

    private fun vip(login: Boolean) =
        launch(VipActivity::class.java, Intent().apply { if (login) putExtra("login", "login") })

    @Test
    fun walkContinuesAsTouristToHome() {
        val token = login()
        vip(true).findViewById<View>(R.id.tv_walk).performClick()
        var next: Intent? = null
        assertTrue(pump { nextStarted()?.also { next = it } != null })
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        // The token is posted back to /user/detail to confirm that the server marked this user as
        // a tourist.
        val body = """{"token":"$token"}""".toRequestBody()
        val detail = OkHttpClient().newCall(Request.Builder().url("${server.baseUrl}/user/detail").post(body).build())
            .execute().body!!.string()
        assertTrue(detail, detail.contains("\"is_tourist\":\"1\""))
    }

    @Test
    fun backInLoginFlowLogsOutElseOnlyCloses() {
        val token = login()
        // Both exits, system back and the toolbar arrow, run on a fresh VIP screen in the login
        // flow; the token is restored each round because the previous round cleared it.
        for (leave in listOf<(VipActivity) -> Unit>({ it.onBackPressed() },
                { it.findViewById<View>(R.id.toolbar_left_image_back).performClick() })) {
            SaveUtil.setToken(token)
            val a = vip(true)
            leave(a)
            assertNull(SaveUtil.getToken())
            assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
            assertTrue(a.isFinishing)
        }
        SaveUtil.setToken(token)
        // Without the login extra, back only finishes the screen: nothing starts and the token
        // survives.
        val a = vip(false)
        a.onBackPressed()
        assertTrue(a.isFinishing)
        assertNull(nextStarted())
        assertEquals(token, SaveUtil.getToken())
    }
}
