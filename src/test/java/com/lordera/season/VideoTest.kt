/*
 * Shared helpers and tests for uploads, the video list and the membership purchase popup.
 * uploadVideo runs UploadService on a temp file and waits for the toast with the server's answer.
 * It returns the bytes so that a later download can be compared. itemActions taps a row's more
 * button and returns the dialog. buyOn repeats the purchase checks on each VideoScreen, switching
 * the pay setting and channel on the server between attempts.
 */
package com.lordera.season

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lordera.season.services.UploadService
import com.lordera.season.ui.activity.HomeActivity
import com.lordera.season.ui.activity.VideoListActivity
import com.lordera.season.ui.activity.VideoScreen
import com.lordera.season.ui.activity.home.DownloadCallback
import com.lordera.season.ui.activity.home.Home1Fragment
import com.lordera.season.ui.activity.home.Home3DownloadCallback
import com.lordera.season.ui.activity.home.Home3Fragment
import launcher.AppHost
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date

/** Uploads a temp file [name] through UploadService as the app does and returns its bytes once the toast gives this upload's server answer. */
fun AppHarness.uploadVideo(name: String, expect: String = "上传成功"): ByteArray {
    val app = RuntimeEnvironment.getApplication()
    // The content is the name's bytes plus 64 bytes counting 0 to 63, so "a.mp4" gives 69 bytes
    // and differently named files differ.
    val bytes = name.toByteArray() + ByteArray(64) { it.toByte() }
    // Cleared so that a toast from an earlier upload cannot satisfy the wait.
    ShadowToast.reset()
    UploadService.upload(app, File(app.cacheDir, name).apply { writeBytes(bytes) })
    // Robolectric does not run started services itself, so the queued start intent is taken from
    // the shadow application and run by hand.
    Robolectric.buildService(UploadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    assertTrue(pump { toast() == expect })
    return bytes
}

/** Taps a row's 更多 under [root] and returns the item actions dialog. */
fun itemActions(root: View, id: Int = R.id.tvLayout): Dialog {
    root.findViewById<View>(id).performClick()
    return AppHost.dialog()!!
}

/** Jobs 19 (upload) and 16 (video list: by day, play, rename, publish, member download, membership popup). */
class VideoTest : AppHarness() {
    /**
     * Waits until a row exists, so callers can tap rows right away.
     */
    private fun list() = launch(VideoListActivity::class.java).also { a -> assertTrue(pump { a.findViewById<View>(R.id.tvLayout) != null }) }

    private fun texts(a: Activity) = AppHost.texts(a.window.decorView)

    @Test
    fun uploadToastsServerAnswerAndVideoLists() {
        // Without a token, the server answers 未登录 and the upload toasts that answer.
        uploadVideo("a.mp4", "未登录")
        login()
        uploadVideo("a.mp4")
        assertTrue(texts(list()).contains("a.mp4"))
    }

    @Test
    fun listGroupsByDayPlaysRenamesAndPublishes() {
        login()
        uploadVideo("a.mp4")
        uploadVideo("b.mp4")
        val a = list()
        // Two uploads on the same day form one group, so the adapter holds one item with both
        // names.
        assertEquals(1, a.findViewById<RecyclerView>(R.id.rvVideo).adapter!!.itemCount)
        assertTrue(texts(a).containsAll(listOf(SimpleDateFormat("yyyy-MM-dd").format(Date()), "a.mp4", "b.mp4")))
        a.findViewById<View>(R.id.contentLayout).performClick()
        val play = nextStarted()!!
        assertEquals(PlayVideoActivity::class.java.name, play.component!!.className)
        // Only the part before the last slash is compared.
        assertEquals(server.baseUrl + "/files/", play.getStringExtra("url")!!.substringBeforeLast('/') + "/")
        itemActions(a.window.decorView).findViewById<View>(R.id.tvRename).performClick()
        // The new name is typed with spaces and expected trimmed; the check below shows that the
        // renamed row is the one that read b.mp4.
        AppHost.dialog()!!.apply { findViewById<EditText>(R.id.etContent).setText(" 新名 ") }.findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(pump { texts(a).contains("新名") && !texts(a).contains("b.mp4") })
        a.findViewById<View>(R.id.tvPublish).performClick()
        assertTrue(pump { toast() == "发布成功" })
        // The public video listing is read straight from the server to confirm the published name.
        assertTrue(URL(server.baseUrl + "/video/public").readText().contains("新名"))
    }

    @Test
    fun memberDownloadSavesTheFile() {
        // The member expiry is set, in seconds, to one day from now before the upload.
        server.setMemberTime(login(), System.currentTimeMillis() / 1000 + 86400)
        val bytes = uploadVideo("a.mp4")
        val a = list()
        assertTrue(pump { a.isMember })
        itemActions(a.window.decorView).findViewById<View>(R.id.tvDownload).performClick()
        assertTrue(pump { toast() == "下载成功" })
        // The download lands in the app's external files directory under the same name and must
        // match the upload byte for byte.
        val file = File(a.getExternalFilesDir(null), "a.mp4")
        assertArrayEquals(bytes, file.readBytes())
        // A download that ends after its tab lost its context must skip the gallery, not crash.
        DownloadCallback(Home1Fragment(), file).onDone()
        Home3DownloadCallback(Home3Fragment(), file).onDone()
    }

    @Test
    fun nonMemberGetsMembershipPopupWhosePurchaseEndsUnpaid() {
        login()
        uploadVideo("a.mp4")
        val a = list()
        itemActions(a.window.decorView).findViewById<View>(R.id.tvDownload).performClick()
        // For a non-member, the download opens mPopupWindow instead of downloading.
        val pop = a.mPopupWindow
        assertTrue(pop.isShowing)
        assertTrue(pump { AppHost.texts(pop.contentView).containsAll(listOf("¥19.9", "30天", "¥49.9")) })
        pop.contentView.findViewById<View>(R.id.purchase).performClick()
        // canPay is false while the purchase runs and the popup has closed; once PayTask logs,
        // canPay is true again and no dialog remains.
        assertFalse(a.canPay || pop.isShowing)
        assertTrue(pump { ShadowLog.getLogsForTag("PayTask").isNotEmpty() })
        assertTrue(a.canPay && AppHost.dialog() == null)
    }

    /** Buys on [screen] from the membership popup of a row's download under [root]: an empty pay-type list ends the purchase, and sxy by WeChat sends a clean payUrl. */
    private fun buyOn(screen: VideoScreen, root: View, more: Int = R.id.tvLayout) {
        fun buy() {
            itemActions(root, more).findViewById<View>(R.id.tvDownload).performClick()
            assertTrue(pump { AppHost.texts(screen.mPopupWindow.contentView).contains("¥19.9") })
            screen.mPopupWindow.contentView.findViewById<View>(R.id.purchase).performClick()
            assertFalse(screen.canPay)
        }
        // Removing ALL_PAY_TYPES from the pay stub leaves an empty pay-type list, which ends the
        // purchase with canPay back to true.
        server.setSetting("pay", stubData("pay").replace(ALL_PAY_TYPES, ""))
        buy()
        assertTrue(pump { screen.canPay })
        server.setSetting("pay", stubData("pay"))
        // With the full pay setting and channel sxy, buying leads to popup(). Logs are cleared
        // first, so assertWeChatPayUrl sees only this payment.
        channel("sxy")
        buy()
        ShadowLog.clear()
        popup().contentView.findViewById<View>(R.id.op_button).performClick()
        assertWeChatPayUrl()
    }

    @Test
    fun eachScreenEndsPurchaseWithoutPayTypesAndPaysByWeChat() {
        login()
        uploadVideo("a.mp4")
        val a = list()
        // The same checks run on the list activity, on the home0 fragment and on the home2 tab,
        // whose more button is ivMore.
        buyOn(a, a.window.decorView)
        val home = launch(HomeActivity::class.java)
        val records = home.supportFragmentManager.findFragmentByTag("home0") as Home1Fragment
        assertTrue(pump { AppHost.texts(records.requireView()).contains("a.mp4") })
        buyOn(records, records.requireView())
        home.findViewById<View>(R.id.tabRecords).performClick()
        val tab = home.supportFragmentManager.findFragmentByTag("home2") as Home3Fragment
        assertTrue(pump { AppHost.texts(tab.requireView()).contains("a.mp4") })
        buyOn(tab, tab.requireView(), R.id.ivMore)
    }
}
