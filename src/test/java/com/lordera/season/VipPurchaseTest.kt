package com.lordera.season

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.lordera.season.ui.activity.VipActivity
import launcher.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** Job 11: buying a tier through each pay route, all ending unpaid, and the routes that stop. */
class VipPurchaseTest : AppHarness() {
    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).isNotEmpty()

    @Test
    fun guestAlipayOrderEndsUnpaid() {
        val intent = Intent(RuntimeEnvironment.getApplication(), VipActivity::class.java).putExtra("login", "login")
        val c = Robolectric.buildActivity(VipActivity::class.java, intent).setup()
        val a = c.get()
        assertTrue(pump { a.text(R.id.tvPrice1).isNotEmpty() })
        a.tap(R.id.btn_purchase)
        assertFalse(a.PayBealoon)
        assertNotNull(AppHost.dialog())
        assertTrue(pump { a.PayBealoon && logged("PayTask") })
        assertNull(AppHost.dialog())
        c.pause().resume()
        pump(1000)
        assertNull(nextStarted())
    }

    @Test
    fun sandGoesToTheCashier() {
        val a = openVip("sand")
        a.tap(R.id.btn_purchase)
        assertTrue(pump { logged("PayUtil") })
        assertTrue(a.PayBealoon)
        assertNull(AppHost.dialog())
        assertNull(nextStarted())
    }

    @Test
    fun popupPaysSecondTierByWeChatOrBrowser() {
        val a = openVip("sxy")
        a.tap(R.id.lin_price2)
        assertTrue(a.findViewById<View>(R.id.lin_price2).isSelected)
        a.tap(R.id.btn_purchase)
        val pop = popup()
        val v = pop.contentView
        val button = v.findViewById<TextView>(R.id.op_button)
        assertEquals("49.90", v.findViewById<TextView>(R.id.op_price).text.toString())
        v.findViewById<View>(R.id.op_aliPay).performClick()
        assertEquals("支付宝：49.90元", button.text.toString())
        v.findViewById<View>(R.id.op_weChat_payment).performClick()
        assertEquals("微信：49.90元", button.text.toString())
        button.performClick()
        assertFalse(pop.isShowing)
        assertTrue(pump { logged("WXAPI") })
        assertNull(nextStarted())
        channel("reapal")
        a.tap(R.id.btn_purchase)
        popup().contentView.findViewById<View>(R.id.op_button).performClick()
        var browser: Intent? = null
        assertTrue(pump { nextStarted()?.also { browser = it } != null })
        assertEquals(Intent.ACTION_VIEW, browser!!.action)
        assertTrue(browser!!.dataString!!.startsWith("${server.baseUrl}/pay/qrcode?order_no="))
        assertTrue(URL(browser!!.dataString).readText().contains("金额：49.90元</p><p>状态：未支付"))
    }

    @Test
    fun suspendedChannelOrDisabledPayCodeStops() {
        val a = openVip("false")
        a.tap(R.id.btn_purchase)
        assertTrue(pump { toast() == "暂停会员充值业务！" })
        assertTrue(a.PayBealoon)
        server.setSetting("channels", "{}")
        a.tap(R.id.btn_purchase)
        assertTrue(pump { ShadowToast.shownToastCount() == 2 })
        assertEquals("暂停会员充值业务！", toast())
        assertTrue(a.PayBealoon)
        channel("alipay")
        server.setSetting("pay", stubData("pay").replace("\"alipay\", ", ""))
        a.tap(R.id.btn_purchase)
        assertFalse(a.PayBealoon)
        assertTrue(pump { a.PayBealoon })
        assertNull(AppHost.dialog())
    }
}
