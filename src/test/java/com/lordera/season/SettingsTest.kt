/*
 * Verifies that SettingActivity stores its switches and picker choices. The switch check counts
 * posts on the functionLayout3 bus while toggling each switch; only the camera switch may post. A
 * second launch must then show every switch on. The picker check opens each wheel dialog and drags
 * it by whole rows with synthetic touches. It confirms the choice, then reads the stored ints from
 * the "season" preferences.
 */
package com.lordera.season

import android.content.Context
import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lordera.season.ui.activity.SettingActivity
import launcher.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import kotlin.math.roundToInt

/** Job 8: the five stored switches (the camera one tells the record tab) and the four pickers. */
class SettingsTest : AppHarness() {
    private val switches = listOf(R.id.ivWindow, R.id.ivLock, R.id.ivShake, R.id.ivCamera, R.id.ivAudio)

    @Test
    fun switchesAreStoredAndRestored() {
        var posts = 0
        val bus = LiveEventBus.get("functionLayout3", String::class.java)
        // Kept in a value so it can be removed at the end of the test.
        val counter = Observer<String> { posts++ }
        bus.observeForever(counter)
        val first = launch(SettingActivity::class.java)
        switches.forEach {
            val s = first.findViewById<CompoundButton>(it)
            assertTrue(!s.isChecked)
            s.performClick()
            pump(200)
            // posts.also returns the count and then zeroes it, so each switch is judged only by
            // its own posts.
            assertEquals(if (it == R.id.ivCamera) 1 else 0, posts.also { posts = 0 })
        }
        val again = launch(SettingActivity::class.java)
        // All five start unchecked, and each must come back checked on a new activity.
        switches.forEach { assertTrue(again.findViewById<CompoundButton>(it).isChecked) }
        bus.removeObserver(counter)
    }

    @Test
    fun pickersStoreTheChoice() {
        val settings = launch(SettingActivity::class.java)
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("season", Context.MODE_PRIVATE)
        /** Opens the picker of [row], drags the wheel up by [rows] rows and confirms. */
        fun pick(row: Int, rows: Int) {
            settings.findViewById<View>(row).performClick()
            val dialog = AppHost.dialog()!!
            val wheel = dialog.findViewById<View>(R.id.wheelView)
            // The wheel must be laid out before its height can give a start point.
            assertTrue(pump { wheel.height > 0 })
            // A row is 18sp in pixels times 2.4, rounded; at a scale of 1.0 that is 43.2, so 43
            // px.
            val rowHeight = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, wheel.resources.displayMetrics) * 2.4f).roundToInt()
            // Starting 5 px above the bottom keeps an upward drag of several rows inside the view.
            val y = wheel.height - 5f
            // A drag that rests exactly on a row, held still before the lift (no fling), reports that row at once.
            val t = SystemClock.uptimeMillis()
            // DOWN at the start, then two MOVEs to the target seconds apart, so the lift comes
            // with almost no speed.
            listOf(MotionEvent.ACTION_DOWN to 0L, MotionEvent.ACTION_MOVE to 10L, MotionEvent.ACTION_MOVE to 5000L, MotionEvent.ACTION_UP to 9000L)
                .forEachIndexed { i, (action, dt) ->
                    wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, wheel.width / 2f, if (i == 0) y else y - rows * rowHeight, 0))
                }
            dialog.findViewById<View>(R.id.tvConfirm).performClick()
            assertTrue(!dialog.isShowing)
        }
        pick(R.id.tvCountDown, 2)
        pick(R.id.tvVideo, 3)
        pick(R.id.tvFrame, 1)
        pick(R.id.tvOrientation, 2)
        // The values each picker must have stored after these drags, keyed by preference name.
        assertEquals(listOf(5, 3, 20, 2), listOf("delayTime", "video", "frames", "orientation").map { prefs.getInt(it, -1) })
    }
}
