/*
 * Handles the life cycle of a single file download for Home3Fragment. The start and a failure are
 * logged, and a failure also shows a toast. When the download is done it shows a toast, adds the
 * saved file to the system image store and then broadcasts a media-scanner request for that same
 * file through the fragment's context.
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

class Home3DownloadCallback(private val fragment: Home3Fragment, private val saveFile: File) : FileDownloadCallback() {
    override fun onFailure() {
        super.onFailure()
        toast(fragment, "下载失败")
        Logger.d("Download", "下载失败")
    }

    override fun onDone() {
        super.onDone()
        toast(fragment, "下载成功")
        // The logged size is saveFile's byte count, or 0 if the file does not exist.
        Logger.d("Download", "下载成功 ${saveFile.length()}")

        //把文件插入到系统图库
        // Skipped, like the broadcast below, once the fragment has no context.
        fragment.context?.let {
            // The bitmap is decoded from saveFile's absolute path and inserted under the file's
            // own name, with no description.
            MediaStore.Images.Media.insertImage(it.contentResolver,
                    BitmapFactory.decodeFile(saveFile.absolutePath), saveFile.name, null)
        }

        //通知图库更新
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(saveFile)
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
