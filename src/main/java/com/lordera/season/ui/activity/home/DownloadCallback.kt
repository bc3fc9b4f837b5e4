/*
 * Reacts to a file download run through OkHttpFinal by logging and toasting on start, failure and
 * completion. On completion it also inserts the saved file into the device image store and
 * broadcasts a media scan for it.
 */
package com.lordera.season.ui.activity.home

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import cn.finalteam.okhttpfinal.FileDownloadCallback
import com.lordera.season.utils.Logger
import com.lordera.season.utils.toast
import java.io.File

class DownloadCallback(private val fragment: Home1Fragment, private val saveFile: File) :
    FileDownloadCallback() {

    override fun onFailure() {
        super.onFailure()
        fragment.toast("下载失败")
        Logger.d("Download", "下载失败")
    }

    override fun onDone() {
        super.onDone()
        fragment.toast("下载成功")
        Logger.d("Download", "下载成功 ${saveFile.length()}")

        // Context is null once the fragment is detached, and the insert is then skipped;
        // insertImage gets the whole file decoded into a bitmap first.
        fragment.context?.let {
            MediaStore.Images.Media.insertImage(
                it.contentResolver,
                BitmapFactory.decodeFile(saveFile.absolutePath),
                saveFile.name,
                null
            )
        }

        // The scan targets the saved file itself, apart from the copy inserted above.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = (Uri.fromFile(saveFile))
        fragment.context?.sendBroadcast(intent)
    }

    override fun onProgress(progress: Int, networkSpeed: Long) {
        super.onProgress(progress, networkSpeed)
    }

    override fun onStart() {
        super.onStart()
        Logger.d("Download", "开始下载")
    }
}
