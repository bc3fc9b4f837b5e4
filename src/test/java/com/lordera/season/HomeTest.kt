/*
 * Drives HomeActivity against the stub server: each tab shows exactly one fragment, the square tab
 * lists published videos, switches bars, reloads on a pull and opens a video for playback, and the
 * record tab opens the guide and help pages. Each test builds its own HomeActivity through the
 * lazy home property, and publish() puts videos on the server over HTTP first.
 */
package com.lordera.season

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lordera.season.ui.activity.GuidanceActivity
import com.lordera.season.ui.activity.HelpShowActivity
import com.lordera.season.ui.activity.HomeActivity
import com.lordera.season.ui.activity.home.Home2Fragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import launcher.AppHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.Duration

/** Jobs 5, 6 and 15: the tab bar, the square tab and PlayVideoActivity, the guide and help pages. */
class HomeTest : AppHarness() {
    /**
     * Lazy, so squareListsBarsReloadsAndPlays can log in and publish before the activity is first
     * created and loads its list.
     */
    private val home by lazy { launch(HomeActivity::class.java) }

    private fun tap(id: Int) = home.findViewById<View>(id).performClick()

    @Test
    fun tabsShowOneFragmentEach() {
        val fm = home.supportFragmentManager
        // Indexes of the fragments tagged home0 to home3 that exist and are not hidden; a fragment
        // never added counts as not shown.
        fun shown() = (0..3).filter { fm.findFragmentByTag("home$it")?.isHidden == false }
        assertEquals(listOf(0), shown())
        // Each tab is paired with the fragment index it should show; the record tab comes last to
        // check that returning to index 0 works.
        listOf(R.id.tabSquare, R.id.tabRecords, R.id.tabMine, R.id.tabRecord).zip(listOf(1, 2, 3, 0)).forEach { (tab, i) ->
            tap(tab)
            assertEquals(listOf(i), shown())
            assertTrue(home.findViewById<View>(tab).isSelected)
        }
    }

    /** Uploads [name] as the logged-in user and publishes it as video [id]. */
    private fun publish(token: String, name: String, id: Int) {
        uploadVideo(name)
        assertEquals("发布成功", post("/video/publish", JSONObject().put("token", token).put("id", id)).getString("result"))
    }

    @Test
    fun squareListsBarsReloadsAndPlays() {
        val token = login()
        publish(token, "a.mp4", 1)
        publish(token, "b.mp4", 2)
        tap(R.id.tabSquare)
        val square = home.supportFragmentManager.findFragmentByTag("home1") as Home2Fragment
        val v = square.requireView()
        val rv = v.findViewById<RecyclerView>(R.id.rvMaterial)
        // Reads the adapter's links on each call, so pump can wait for a reload to arrive.
        val links = { square.mAdapter.data.map { it.long_link } }
        val public = { JSONObject(URL(server.baseUrl + "/video/public").readText()).getJSONArray("data")
            .let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("long_link") } } }
        // Waits until the list holds both videos in the same order as the server's public list.
        assertTrue(pump { links().size == 2 && links() == public() })
        assertTrue(v.findViewById<View>(R.id.tvBar1).isSelected)
        v.findViewById<View>(R.id.bar2Layout).performClick()
        assertTrue(v.findViewById<View>(R.id.tvBar2).isSelected && !v.findViewById<View>(R.id.tvBar1).isSelected)
        assertEquals(View.VISIBLE to View.GONE, v.findViewById<View>(R.id.viewBar2).visibility to v.findViewById<View>(R.id.viewBar1).visibility)
        v.findViewById<View>(R.id.bar1Layout).performClick()
        assertTrue(v.findViewById<View>(R.id.tvBar1).isSelected && !v.findViewById<View>(R.id.tvBar2).isSelected)

        // A pull reloads and lists a video published since.
        publish(token, "c.mp4", 3)
        // The first load's finishRefresh() left a runnable (up to 32.8 s away) that would cancel a pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(33))
        // The assert requires autoRefresh to report that a refresh started.
        assertTrue(v.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh())
        // The list must grow to three and again match the server's order.
        assertTrue(pump { links().size == 3 && links() == public() })

        // Row 1 may not be bound until layout runs, so the looper is pumped until its holder
        // exists.
        assertTrue(pump { rv.findViewHolderForAdapterPosition(1) != null })
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val play = AppHost.launchNext() as PlayVideoActivity
        // The tapped row's link reaches the player as the url extra.
        assertEquals(links()[1], play.intent.getStringExtra("url"))
        play.findViewById<View>(R.id.toolbar_left_image_back).performClick()
        assertTrue(play.isFinishing)
    }

    @Test
    fun guideAndHelpOpenFromRecordTab() {
        tap(R.id.tvGuide)
        val guide = AppHost.launchNext() as GuidanceActivity
        guide.findViewById<View>(R.id.toolbar_left_image_back).performClick()
        assertTrue(guide.isFinishing)
        tap(R.id.tvHelp)
        val help = AppHost.launchNext() as HelpShowActivity
        help.findViewById<View>(R.id.toolbar_left_image_back).performClick()
        // Back from help starts HomeActivity with CLEAR_TOP instead of only finishing as the guide
        // page does, so the started intent is checked.
        val back = nextStarted()!!
        assertEquals(HomeActivity::class.java.name, back.component!!.className)
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }
}
