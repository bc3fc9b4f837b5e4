/*
 * Tracks one file download for VideoListActivity through FileDownloadCallback. When the download
 * finishes, it tells the user and logs the size. It then decodes saveFile as a bitmap, adds that
 * image to the media store titled with the file name, and asks the media scanner to index
 * saveFile. On failure it only tells the user and logs.
 */
package com.lordera.season.ui.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore

import cn.finalteam.okhttpfinal.FileDownloadCallback

import com.lordera.season.utils.Logger
import com.lordera.season.utils.toast

import java.io.File

class VideoListDownloadCallback(val activity: VideoListActivity, val saveFile: File) : FileDownloadCallback() {
    override fun onStart() {
        super.onStart()
        Logger.d("Download","开始下载")
    }

    override fun onDone() {
        super.onDone()
        activity.toast("下载成功")
        Logger.d("Download","下载成功 ${saveFile.length()}")
        // The entry is built from the decoded bitmap, so saveFile must hold an image format that
        // BitmapFactory can read.
        MediaStore.Images.Media.insertImage(activity.contentResolver, BitmapFactory.decodeFile(saveFile.absolutePath),saveFile.name, null)
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(saveFile)
        intent.data = uri
        activity.sendBroadcast(intent)
    }

    /**
     * Only delegates to the base class, so progress is not shown anywhere.
     */
    override fun onProgress(progress: Int, networkSpeed: Long) {
        super.onProgress(progress, networkSpeed)
    }

    override fun onFailure() {
        super.onFailure()
        activity.toast("下载失败")
        Logger.d("Download","下载失败")
    }
}
