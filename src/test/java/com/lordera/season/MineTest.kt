/*
 * Exercises the Mine tab of HomeActivity, the customer service screen, and the profile and name
 * editor against the test server. One HomeActivity is built lazily per test. openMine switches to
 * the tab and caches its fragment view in mine, which text() reads by id. opened() takes the next
 * started intent and checks its target class. Dialogs are reached through AppHost.dialog(). The
 * h1000dp qualifier gives a tall screen, on which the menu list's row holders are looked up by
 * position.
 */
package com.lordera.season

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordera.season.ui.activity.ClauseActivity
import com.lordera.season.ui.activity.CustomerServiceActivity
import com.lordera.season.ui.activity.EditNameActivity
import com.lordera.season.ui.activity.HomeActivity
import com.lordera.season.ui.activity.LoginActivity
import com.lordera.season.ui.activity.PrivateActivity
import com.lordera.season.ui.activity.SettingActivity
import com.lordera.season.ui.activity.UseEditActivity
import com.lordera.season.ui.activity.VipActivity
import com.lordera.season.utils.SaveUtil
import launcher.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Jobs 7, 9 and 14: the Mine tab (header, VIP line, rename, menu, log out, delete), customer service, the profile. */
@Config(qualifiers = "h1000dp")
class MineTest : AppHarness() {
    /**
     * Built on first use, so a test that never touches the tab creates no HomeActivity; setup()
     * carries it through create, start and resume.
     */
    private val home by lazy { Robolectric.buildActivity(HomeActivity::class.java).setup() }
    private lateinit var mine: View

    /** Opens HomeActivity's 我的 tab. */
    private fun openMine() {
        home.get().findViewById<View>(R.id.tabMine).performClick()
        // The tab's fragment is found by the tag "home3"; requireView throws if the tab click did
        // not attach it.
        mine = home.get().supportFragmentManager.findFragmentByTag("home3")!!.requireView()
    }

    /**
     * Reads a TextView's text under v, which defaults to the cached Mine view, so openMine must
     * run first.
     */
    private fun text(id: Int, v: View = mine) = v.findViewById<TextView>(id).text.toString()

    /**
     * The !! fails the test with a null pointer if no activity was started.
     */
    private fun opened(cls: Class<*>) = assertEquals(cls.name, nextStarted()!!.component!!.className)

    @Test
    fun showsUserVipVersionAndRenames() {
        val token = login()
        openMine()
        // The name arrives asynchronously from the server, so it is pumped; the ID, VIP prompt and
        // version are read straight after.
        assertTrue(pump { text(R.id.tvName) == "用户1234" })
        assertEquals("ID：1", text(R.id.tvID))
        assertEquals("升级VIP，享受更多专属特权", text(R.id.tvTime))
        assertEquals("版本1.0", text(R.id.rvVersion))
        assertTrue(pump { mine.findViewById<ImageView>(R.id.head_view).drawable != null })
        // The member expiry is given in seconds; pausing and resuming makes the tab reload it. The
        // VIP line then shows that moment in the default locale, and the Date takes the same value
        // times 1000 as milliseconds.
        server.setMemberTime(token, 2208988800L)
        home.pause().resume()
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(2208988800000L))
        assertTrue(pump { text(R.id.tvTime) == date })

        mine.findViewById<View>(R.id.rvEditMine).performClick()
        val dialog = AppHost.dialog()!!
        // The name is typed with surrounding spaces and is expected back trimmed.
        dialog.findViewById<EditText>(R.id.etContent).setText(" 新名字 ")
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(pump { text(R.id.tvName) == "新名字" })
    }

    @Test
    fun menuOpensScreensAndLogoutOrDeleteGoToLogin() {
        openMine()
        // While logged out, the rename entry leads to LoginActivity instead of a dialog.
        mine.findViewById<View>(R.id.rvEditMine).performClick()
        opened(LoginActivity::class.java)
        mine.findViewById<View>(R.id.head_view).performClick()
        opened(UseEditActivity::class.java)
        val rv = mine.findViewById<RecyclerView>(R.id.rvMine)
        fun row(i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        // Waits until row 6 has a view holder, so all seven rows can be clicked by position.
        assertTrue(pump { rv.findViewHolderForAdapterPosition(6) != null })
        // Rows 0 to 4 each open one screen, in this order.
        listOf(SettingActivity::class.java, VipActivity::class.java, PrivateActivity::class.java,
            ClauseActivity::class.java, CustomerServiceActivity::class.java).forEachIndexed { i, cls -> row(i); opened(cls) }
        // Tapping row 6 while logged out shows no dialog.
        row(6)
        assertNull(AppHost.dialog())
        // Rows 5 and 6 each need a fresh login. Confirming the AlertDialog clears the token,
        // resets the name to 暂未登录 and opens login.
        for (i in 5..6) {
            login()
            row(i)
            (AppHost.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            assertTrue(pump { SaveUtil.token == null })
            assertEquals("暂未登录", text(R.id.tvName))
            opened(LoginActivity::class.java)
        }
    }

    @Test
    fun customerServiceShowsDialsAndCopies() {
        val cs = launch(CustomerServiceActivity::class.java)
        val root = cs.window.decorView
        // Contacts load asynchronously, so the first one is pumped and the second is read directly
        // after.
        assertTrue(pump { text(R.id.tvContent, root) == "400-000-0000" })
        assertEquals("service@mail.example", text(R.id.tvContent1, root))
        // ivCopy starts a dial intent for the phone number, while ivCopy1 copies the email to the
        // clipboard and toasts.
        cs.findViewById<View>(R.id.ivCopy).performClick()
        val dial = nextStarted()!!
        assertEquals(Intent.ACTION_DIAL to "tel:400-000-0000", dial.action to dial.data.toString())
        cs.findViewById<View>(R.id.ivCopy1).performClick()
        assertEquals("service@mail.example", cs.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", toast())
    }

    @Test
    fun profileShowsNameAndEditNameSavesIt() {
        login()
        val profile = Robolectric.buildActivity(UseEditActivity::class.java).setup()
        val p = profile.get().window.decorView
        // Both name fields on the profile must show the same server name.
        assertTrue(pump { text(R.id.tvName, p) == "用户1234" && text(R.id.tvName2, p) == "用户1234" })
        p.findViewById<View>(R.id.tvName2).performClick()
        // The tap on tvName2 opens EditNameActivity, which AppHost.launchNext() hands back here.
        val edit = AppHost.launchNext() as EditNameActivity
        val field = edit.findViewById<EditText>(R.id.editText)
        val clear = edit.findViewById<View>(R.id.editDelete)
        assertTrue(pump { field.text.toString() == "用户1234" })
        // The clear button is visible while the field holds text and becomes GONE once the field
        // is emptied.
        assertEquals(View.VISIBLE, clear.visibility)
        clear.performClick()
        assertEquals("" to View.GONE, field.text.toString() to clear.visibility)

        // Input made only of spaces is rejected with a toast; no dialog appears and the editor
        // stays open.
        field.setText("  ")
        edit.findViewById<View>(R.id.editUpdate).performClick()
        assertEquals("请输入名称", toast())
        assertNull(AppHost.dialog())
        assertTrue(!edit.isFinishing)

        field.setText("小明")
        edit.findViewById<View>(R.id.editUpdate).performClick()
        assertTrue(pump { edit.isFinishing })
        assertEquals("修改成功", toast())
        // Pausing and resuming makes the profile reload the name that the editor saved.
        profile.pause().resume()
        assertTrue(pump { text(R.id.tvName2, p) == "小明" })
    }
}
