/*
 * Drives VipActivity's purchase flow under Robolectric against the test server, one test per pay
 * route. Each test sets the channel's pay_status through channel or openVip, taps a buy button,
 * then pumps the looper until a log tag, toast, popup or started intent shows where the order
 * went. canPay is checked around each tap: it is false right after some taps and true again once
 * the route ends or stops. assertWeChatPayUrl reads the pay URL back out of the WXAPI log, so it
 * can only run after the popup's confirm button was clicked.
 */
package com.lordera.season

import android.content.Intent
import android.net.Uri
import android.util.Base64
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

/** The stand-in's pay types as pay.json lists them; replacing them with "" leaves an empty list. */
const val ALL_PAY_TYPES = "\"alipay\", \"sand\", \"sxy\", \"reapal\""

/** Pumps until the WeChat stand-in logs a mini-program launch; its payUrl must be one query-safe value that decodes to the order's redirect page. */
fun AppHarness.assertWeChatPayUrl() {
    // pump's Boolean result is asserted, so a launch that never logs fails the test instead of
    // passing.
    assertTrue(pump { ShadowLog.getLogsForTag("WXAPI").isNotEmpty() })
    // The URL is cut from the newest WXAPI line between "payUrl=" and ") not launched", the end of
    // WXAPIFactory's sendReq message.
    val payUrl = ShadowLog.getLogsForTag("WXAPI").last().msg.substringAfter("payUrl=").substringBefore(") not launched")
    // Only letters, digits and % may appear, so any Base64 '+', '/' or '=' must arrive
    // percent-encoded; the payUrl itself is the failure message.
    assertTrue(payUrl, payUrl.matches(Regex("[A-Za-z0-9%]+")))
    // Percent-decoding comes first, then Base64; the text must start with the server's redirect
    // page for an order number.
    assertTrue(String(Base64.decode(Uri.decode(payUrl), Base64.NO_WRAP)).startsWith("${server.baseUrl}/pay/redirect?order_no="))
}

/** Job 11: buying a tier through each pay route, all ending unpaid, and the routes that stop. */
class VipPurchaseTest : AppHarness() {
    /**
     * True once anything was logged under [tag] in this test; PayTask and PayUtil log under their
     * own names when they take an order.
     */
    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).isNotEmpty()

    @Test
    fun guestAlipayOrderEndsUnpaid() {
        // The "login" extra is set while login() was never called, so the order is placed as a
        // guest.
        val intent = Intent(RuntimeEnvironment.getApplication(), VipActivity::class.java).putExtra("login", "login")
        val c = Robolectric.buildActivity(VipActivity::class.java, intent).setup()
        val a = c.get()
        // The first tier's price showing means the tiers have loaded before buying.
        assertTrue(pump { a.text(R.id.tvPrice1).isNotEmpty() })
        a.tap(R.id.btn_purchase)
        // While the order is out canPay is false and a dialog shows; once PayTask has answered,
        // canPay is true and the dialog is gone.
        assertFalse(a.canPay)
        assertNotNull(AppHost.dialog())
        assertTrue(pump { a.canPay && logged("PayTask") })
        assertNull(AppHost.dialog())
        // Pausing and resuming after the unpaid answer must start nothing, even after 1000 ms of
        // pumping.
        c.pause().resume()
        pump(1000)
        assertNull(nextStarted())
    }

    @Test
    fun sandGoesToTheCashier() {
        // pay_status "sand" hands the order to PayUtil.CashierPay, which only logs, so no result
        // returns; canPay is true, no dialog remains and nothing is started.
        val a = openVip("sand")
        a.tap(R.id.btn_purchase)
        assertTrue(pump { logged("PayUtil") })
        assertTrue(a.canPay)
        assertNull(AppHost.dialog())
        assertNull(nextStarted())
    }

    @Test
    fun popupPaysSecondTierByWeChatOrBrowser() {
        val a = openVip("sxy")
        // Selecting the second card marks it selected, and the popup then prices that tier at
        // 49.90.
        a.tap(R.id.lin_price2)
        assertTrue(a.findViewById<View>(R.id.lin_price2).isSelected)
        a.tap(R.id.btn_purchase)
        val pop = popup()
        val v = pop.contentView
        val button = v.findViewById<TextView>(R.id.op_button)
        assertEquals("49.90", v.findViewById<TextView>(R.id.op_price).text.toString())
        // Each pay option rewrites the confirm button's label to the method and price; the one
        // clicked last, op_weChat_payment, is what the button pays with.
        v.findViewById<View>(R.id.op_aliPay).performClick()
        assertEquals("支付宝：49.90元", button.text.toString())
        v.findViewById<View>(R.id.op_weChat_payment).performClick()
        assertEquals("微信：49.90元", button.text.toString())
        button.performClick()
        // Confirming closes the popup before the WXAPI launch is checked.
        assertFalse(pop.isShowing)
        assertWeChatPayUrl()
        assertNull(nextStarted())
        // With pay_status "reapal" and the popup confirmed directly, the order goes to an
        // ACTION_VIEW intent on the server's qrcode page.
        channel("reapal")
        a.tap(R.id.btn_purchase)
        popup().contentView.findViewById<View>(R.id.op_button).performClick()
        var browser: Intent? = null
        // The intent is kept inside the pump condition so it can be inspected after the wait ends.
        assertTrue(pump { nextStarted()?.also { browser = it } != null })
        assertEquals(Intent.ACTION_VIEW, browser!!.action)
        assertTrue(browser!!.dataString!!.startsWith("${server.baseUrl}/pay/qrcode?order_no="))
        // Fetching that page shows 49.90 as the amount and an unpaid status.
        assertTrue(URL(browser!!.dataString).readText().contains("金额：49.90元</p><p>状态：未支付"))
    }

    @Test
    fun suspendedChannelOrDisabledPayCodeStops() {
        // pay_status "false" stops the purchase at once with a toast, leaving canPay true.
        val a = openVip("false")
        a.tap(R.id.btn_purchase)
        assertTrue(pump { toast() == "暂停会员充值业务！" })
        assertTrue(a.canPay)
        // An empty channels object and an empty "official" list stop it the same way; count is the
        // running toast total, 2 then 3, since earlier toasts still count.
        for ((count, channels) in listOf(2 to "{}", 3 to """{"official":[]}""")) {
            server.setSetting("channels", channels)
            a.tap(R.id.btn_purchase)
            assertTrue(pump { ShadowToast.shownToastCount() == count })
            assertEquals("暂停会员充值业务！", toast())
            assertTrue(a.canPay)
        }
        channel("alipay")
        // First only "alipay" is removed from pay.json's pay types, then the whole list; in both
        // cases the tap sends a request (canPay false) that ends with canPay true and no dialog.
        for (types in listOf("\"alipay\", ", ALL_PAY_TYPES)) {
            server.setSetting("pay", stubData("pay").replace(types, ""))
            a.tap(R.id.btn_purchase)
            assertFalse(a.canPay)
            assertTrue(pump { a.canPay })
            assertNull(AppHost.dialog())
        }
    }
}
