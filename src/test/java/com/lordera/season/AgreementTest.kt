/*
 * Checks that each agreement link on the splash consent dialog, the login screen and the VIP
 * screen starts the expected page activity, whose WebView loads a stub-server page with the
 * expected title. A page is named as its activity's simple class name, a space, and that title.
 */
package com.lordera.season

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.lordera.season.ui.activity.LoginActivity
import com.lordera.season.ui.activity.SplashActivity
import com.lordera.season.ui.activity.VipActivity
import launcher.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** Job 2: the consent dialog's, login screen's and VIP screen's links open their agreement pages, each loading its page. */
class AgreementTest : AppHarness() {
    private val clause = "ClauseActivity 用户协议"
    private val private = "PrivateActivity 隐私政策"

    /** Starts the page the app asked for and names it with the title of the page its WebView loaded from the server. */
    private fun page(): String {
        val a = AppHost.launchNext()!!
        val url = shadowOf(a.findViewById<WebView>(R.id.webview)).lastLoadedUrl
        // Only pages served from the stub server's /static/ path pass.
        assertTrue(url.startsWith(server.baseUrl + "/static/"))
        // The page is fetched again to read the text between its first title tags.
        return a.javaClass.simpleName + " " + URL(url).readText().substringAfter("<title>").substringBefore("</title>")
    }

    private fun tap(v: View, id: Int): String = v.findViewById<View>(id).performClick().let { page() }

    @Test
    fun linksOpenAgreementPages() {
        launch(SplashActivity::class.java)
        assertTrue(pump { AppHost.dialog() != null })
        val explain = AppHost.dialog()!!.findViewById<TextView>(R.id.tvExplain)
        val text = explain.text as Spanned
        // Sorted by start offset, so the expected list follows reading order: terms, privacy,
        // terms, privacy.
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        // Each span is clicked and its page collected before the next click, pairing every link
        // with the page it started.
        assertEquals(listOf(clause, private, clause, private), spans.map { it.onClick(explain); page() })

        val login = launch(LoginActivity::class.java).window.decorView
        assertEquals(listOf(clause, private), listOf(tap(login, R.id.tvUserRegister), tap(login, R.id.tvPrivate)))

        val vip = launch(VipActivity::class.java).window.decorView
        assertEquals("VipAgreementActivity 会员协议", tap(vip, R.id.vip_agreement))
        assertEquals("VipExchangeCodeActivity 兑换码协议", tap(vip, R.id.exchange_code_text))
    }
}
