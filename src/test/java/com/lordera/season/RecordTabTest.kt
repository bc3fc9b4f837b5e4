/*
 * Checks the records tab and the record tab of HomeActivity after a single uploaded video. The
 * records check finds the row, opens its action dialog, then plays the video. The record check
 * turns on overlay permission and the camera setting. It expects Home1Fragment to float a camera
 * window and resize it by dragging. The window must be dropped once the setting is off and
 * functionLayout3 is posted.
 */
package com.lordera.season

import android.view.MotionEvent
import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lordera.season.ui.activity.HomeActivity
import com.lordera.season.ui.activity.VideoListActivity
import com.lordera.season.ui.activity.home.Home1Fragment
import com.lordera.season.utils.SaveUtil
import com.yhao.floatwindow.FloatWindow
import launcher.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowSettings

/** Jobs 17 (records tab) and 18 (record tab: recent videos, the video list entry, the floating camera). */
class RecordTabTest : AppHarness() {
    @Test
    fun recordsTabListsOpensActionsAndPlays() {
        login()
        uploadVideo("a.mp4")
        val home = launch(HomeActivity::class.java)
        home.findViewById<View>(R.id.tabRecords).performClick()
        // The records tab's fragment is found by the tag "home2", the record tab's by "home0".
        val tab = home.supportFragmentManager.findFragmentByTag("home2")!!.requireView()
        assertTrue(pump { AppHost.texts(tab).contains("a.mp4") })
        assertNotNull(itemActions(tab, R.id.ivMore).findViewById<View>(R.id.tvRename))
        AppHost.dialog()!!.dismiss()
        tab.findViewById<View>(R.id.item_rv_recoder).performClick()
        val play = nextStarted()!!
        assertEquals(PlayVideoActivity::class.java.name, play.component!!.className)
        // The play URL must point into the server's /files/ path.
        assertTrue(play.getStringExtra("url")!!.startsWith(server.baseUrl + "/files/"))
    }

    @Test
    fun recordTabListsRecentOpensAllAndFloatsTheCamera() {
        login()
        uploadVideo("a.mp4")
        // Permission and the setting are stored before launch, so the fragment creates the float
        // window as it starts.
        ShadowSettings.setCanDrawOverlays(true)
        SaveUtil.setCamera(true)
        val home = launch(HomeActivity::class.java)
        val f = home.supportFragmentManager.findFragmentByTag("home0") as Home1Fragment
        assertTrue(pump { AppHost.texts(f.requireView()).contains("a.mp4") })
        f.requireView().findViewById<View>(R.id.tvAll).performClick()
        assertEquals(VideoListActivity::class.java.name, nextStarted()!!.component!!.className)
        assertNotNull(FloatWindow.get("functionView3"))
        assertNotNull(f.camera)
        val width = (f.view3.parent as View).layoutParams.width
        val handle = f.view3.findViewById<View>(R.id.cameraSize)
        // A drag on the size handle from x 0 to x 40 must widen the camera's parent by exactly 40
        // pixels.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40f, 0f, 0))
        assertTrue(pump { (f.view3.parent as? View)?.layoutParams?.width == width + 40 && f.camera != null })
        SaveUtil.setCamera(false)
        // The post carries an empty string. With the setting now off, the window lookup must fail
        // and camera must be null. runCatching turns the failing lookup into a result.
        LiveEventBus.get<String>("functionLayout3").post("")
        assertTrue(pump { runCatching { FloatWindow.get("functionView3") }.isFailure && f.camera == null })
    }
}
