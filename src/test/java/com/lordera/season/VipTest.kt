/*
 * Checks what VipActivity shows for the test server's vip, channels and exchange-code settings,
 * and holds helpers both VIP test files share. openVip logs in, optionally sets the channel,
 * launches the activity and pumps until the first tier's price and config are ready; text, tap and
 * popup read views, click them and wait for the pay popup. The layout tests compare the visible
 * members of parts, in their fixed order, with what the server's "set" flags should produce.
 */
package com.lordera.season

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordera.season.ui.activity.VipActivity
import com.lordera.season.ui.adapter.VipRemarkAdapter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The stand-in's data file [name] as text. */
fun stubData(name: String) = AppHarness::class.java.getResource("/stubdata/$name.json")!!.readText()

/** Makes the stand-in's "official" channel answer pay_status [pay]. */
fun AppHarness.channel(pay: String) =
    server.setSetting("channels", """{"official":[{"status":1,"statusNum":3,"pay_status":"$pay"}]}""")

/** Logs in, sets the channel's pay_status [pay] if given, opens VipActivity and waits for its tiers and pay config. */
fun AppHarness.openVip(pay: String? = null): VipActivity {
    // openVip always logs in first; the guest purchase test builds its own activity instead.
    login()
    pay?.let { channel(it) }
    val a = launch(VipActivity::class.java)
    // config is read inside runCatching because the read fails until the pay config has arrived.
    assertTrue(pump { a.text(R.id.tvPrice1).isNotEmpty() && runCatching { a.config }.isSuccess })
    return a
}

fun VipActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
fun VipActivity.tap(id: Int) = findViewById<View>(id).performClick()

/** Pumps until the pay-method popup shows and returns it. */
fun AppHarness.popup(): PopupWindow {
    // Robolectric's shadow application records the latest PopupWindow; the wait ends only when
    // that one is showing, and it is the one returned.
    val app = shadowOf(RuntimeEnvironment.getApplication())
    assertTrue(pump { app.latestPopupWindow?.isShowing == true })
    return app.latestPopupWindow
}

/** Jobs 10 and 12: the VIP centre's tiers and server-set layout, the list layout, and exchange codes. */
class VipTest : AppHarness() {
    /**
     * The order here fixes the order of shown(), so expected lists must follow it.
     */
    private val parts = intArrayOf(R.id.head_text, R.id.linWalk, R.id.rvRights, R.id.rvRights2, R.id.linCode,
        R.id.lin_agreement, R.id.lvChoice, R.id.btn_purchase, R.id.rvPrice, R.id.lvRemarks)

    /**
     * GONE and INVISIBLE views both drop out; only VISIBLE ones remain.
     */
    private fun VipActivity.shown() = parts.filter { findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun centreShowsTiersAndServerLayout() {
        val a = openVip()
        assertTrue(pump { a.text(R.id.toolbar_vip) == "开通会员" })
        val cards = listOf(R.id.tvPrice1, R.id.tvRemark1, R.id.original1, R.id.tvContent1, R.id.tvPrice2, R.id.tvRemark2,
            R.id.original2, R.id.tvContent2, R.id.tvPrice3, R.id.tvRemark3, R.id.original3, R.id.tvContent3)
        // Price, period, original price and saving for each of three tiers from stubData("vip");
        // saving is original minus price, e.g. 30 − 19.9 = 10.1, 90 − 49.9 = 40.1, 360 − 128 =
        // 232.
        assertEquals("￥19.9 30天 ￥30 立省10.1元 ￥49.9 90天 ￥90 立省40.1元 ￥128 365天 ￥360 立省232元".split(" "),
            cards.map { a.text(it) })
        // With the unchanged data, rvRights and rvPrice stay hidden while the card layout and its
        // parts show.
        assertEquals(listOf(R.id.head_text, R.id.linWalk, R.id.rvRights2, R.id.linCode, R.id.lin_agreement,
            R.id.lvChoice, R.id.btn_purchase, R.id.lvRemarks), a.shown())
        assertEquals("限时优惠，开通即享全部权益", a.text(R.id.head_text))
        assertEquals("暂不开通，先逛逛", a.text(R.id.tv_walk))
        val remarks = a.findViewById<RecyclerView>(R.id.rvRemark).adapter as VipRemarkAdapter
        assertEquals(listOf("会员开通后立即生效", "会员到期前不会自动续费", "如有疑问请联系客服"), remarks.data.map { it.content })
        // The first card starts selected, and vipImg's drawable is waited for rather than expected
        // at once.
        assertTrue(a.findViewById<View>(R.id.lin_price1).isSelected)
        assertTrue(pump { a.findViewById<ImageView>(R.id.vipImg).drawable != null })
    }

    @Test
    fun listLayoutRowBuysItsTier() {
        val vip = JSONObject(stubData("vip"))
        // is_typeset 1 picks the list layout and the six other flags set to 0 leave, as the wait
        // expects, only rvRights and rvPrice visible.
        val set = vip.getJSONObject("set").put("is_typeset", 1)
        for (k in "dis_v is_top is_exchange head_id visit_id remark_id".split(" ")) set.put(k, 0)
        server.setSetting("vip", vip.toString())
        val a = openVip("sxy")
        assertTrue(pump { a.shown() == listOf(R.id.rvRights, R.id.rvPrice) })
        // In this layout the toolbar title reads VIP instead of the opening title.
        assertEquals("VIP", a.text(R.id.toolbar_vip))
        val rv = a.findViewById<RecyclerView>(R.id.rvPrice)
        // Position 2 is the third tier; its holder exists only after the RecyclerView lays out, so
        // it is pumped for before clicking its purchase button, which opens the popup at 128.00.
        assertTrue(pump { rv.findViewHolderForAdapterPosition(2) != null })
        rv.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.purchase).performClick()
        assertEquals("128.00", popup().contentView.findViewById<TextView>(R.id.op_price).text.toString())
    }

    @Test
    fun exchangeCodeBlankUnknownAndValid() {
        val a = openVip()
        server.addExchangeCode("GIFT1")
        val code = a.findViewById<EditText>(R.id.exchange_code)
        // A blank code is refused with a toast at once, and 500 ms later the count is still one,
        // so no further toast follows.
        code.setText("  ")
        a.tap(R.id.btExchange)
        assertEquals("请输入兑换码", toast())
        pump(500)
        assertEquals(1, ShadowToast.shownToastCount())
        // An unknown code waits for the server's invalid answer; the added GIFT1 succeeds even
        // with spaces around it.
        code.setText("NOPE")
        a.tap(R.id.btExchange)
        assertTrue(pump { toast() == "兑换码无效" })
        code.setText(" GIFT1 ")
        a.tap(R.id.btExchange)
        assertTrue(pump { toast() == "兑换成功" })
    }
}
