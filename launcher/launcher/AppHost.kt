/*
 * The host's part of running the app under Robolectric, for the launcher (StartApp) and the tests:
 * it starts the server stand-in and points ApiConfig at it, starts each activity the app asks
 * for as Android would, runs the main looper, and describes what is on screen.
 */
package launcher

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lordera.season.constant.ApiConfig
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import java.time.Duration

object AppHost {
    /** Starts the server stand-in on a free loopback port and points the app's server setting at it. */
    fun startServer(): StubServer = StubServer().start().also { ApiConfig.HOST = it.baseUrl }

    /**
     * Runs the main looper in 50 ms steps of its clock, giving the network real time between steps,
     * until [done] holds or [timeoutMs] of real time pass. Returns whether [done] held.
     */
    fun pump(timeoutMs: Long = 5000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(5)
        }
        return done()
    }

    /**
     * Starts the app's own activity that the app asked for next, as Android would; null when none was
     * asked for or the intent was for another app (a browser, the dialer).
     */
    fun launchNext(): Activity? {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        val cls = Class.forName(intent.component?.className ?: return null).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Pumps until the app asks for another activity and starts it. */
    fun follow(timeoutMs: Long = 5000): Activity? {
        var next: Activity? = null
        pump(timeoutMs) { launchNext()?.also { next = it } != null }
        return next
    }

    /** The newest dialog still showing, if any. */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The texts of the visible TextViews (buttons included) under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
