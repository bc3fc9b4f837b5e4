/*
 * The app's start command under Robolectric, its host here (not part of the test run):
 * `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`. It starts the server
 * stand-in, launches SplashActivity as Android's launcher would, lets the main looper run and
 * prints each screen the app reaches (activity or dialog, with its visible texts) and each toast.
 */
package launcher

import android.app.Activity
import android.app.Dialog
import com.lordera.season.ui.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StartApp {
    @Test
    fun run() {
        val server = AppHost.startServer()
        println("[start] server stand-in at ${server.baseUrl}")
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var dialog: Dialog? = null
        var toast: String? = null
        show("activity ${activity.javaClass.simpleName}", AppHost.texts(activity.window.decorView))
        val seconds = System.getProperty("season.seconds", "15").toLong()
        AppHost.pump(seconds * 1000) {
            AppHost.launchNext()?.let {
                activity = it
                show("activity ${it.javaClass.simpleName}", AppHost.texts(it.window.decorView))
            }
            AppHost.dialog()?.takeIf { it !== dialog }?.let {
                dialog = it
                show("dialog over ${activity.javaClass.simpleName}", AppHost.texts(it.window!!.decorView))
            }
            ShadowToast.getTextOfLatestToast()?.takeIf { it != toast }?.let { toast = it; show("toast", listOf(it)) }
            false
        }
        server.stop()
    }

    private fun show(what: String, texts: List<String>) = println("[screen] $what: " + texts.joinToString(" | "))
}
