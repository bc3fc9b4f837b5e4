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

/** Job 2: the consent dialog's, login screen's and VIP screen's links open their agreement pages, each loading its page. */
class AgreementTest : AppHarness() {
    private val base = "https://backstage.example/static/"
    private val clause = "ClauseActivity ${base}80/phuawei221110815.html"
    private val private = "PrivateActivity ${base}80/phuawei121110862.html"

    /** Starts the page the app asked for and names it with the URL its WebView loaded. */
    private fun page(): String {
        val a = AppHost.launchNext()!!
        return a.javaClass.simpleName + " " + shadowOf(a.findViewById<WebView>(R.id.webview)).lastLoadedUrl
    }

    private fun tap(v: View, id: Int): String = v.findViewById<View>(id).performClick().let { page() }

    @Test
    fun linksOpenAgreementPages() {
        launch(SplashActivity::class.java)
        assertTrue(pump { AppHost.dialog() != null })
        val explain = AppHost.dialog()!!.findViewById<TextView>(R.id.tvExplain)
        val text = explain.text as Spanned
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(listOf(clause, private, clause, private), spans.map { it.onClick(explain); page() })

        val login = launch(LoginActivity::class.java).window.decorView
        assertEquals(listOf(clause, private), listOf(tap(login, R.id.tvUserRegister), tap(login, R.id.tvPrivate)))

        val vip = launch(VipActivity::class.java).window.decorView
        assertEquals("VipAgreementActivity ${base}80/pbapp121110813.html", tap(vip, R.id.vip_agreement))
        assertEquals("VipExchangeCodeActivity ${base}76/pbapp121110879.html", tap(vip, R.id.exchange_code_text))
    }
}
