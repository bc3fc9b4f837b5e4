/*
 * Uploads one file per start request: upload packs the File into an intent extra and starts the
 * service, onHandleIntent reads it back on the IntentService worker thread, and executeUpload
 * sends it through OkHttpUtils to the upload-video endpoint. A successful JSON reply is parsed
 * with Gson into UploadVideoResponse and its result shown as a toast, while an error is only
 * logged.
 */
package com.lordera.season.services

import android.app.IntentService
import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.lordera.season.bean.UploadVideoResponse
import com.lordera.season.constant.ApiConfig
import com.lordera.season.utils.Logger
import com.lordera.season.utils.OkHttpUtils
import com.lordera.season.utils.toast

import java.io.File

import org.json.JSONObject

/**
 *
 * Description This is UploadService
 */
class UploadService : IntentService("UploadService") {

    override fun onHandleIntent(intent: Intent?) {
        intent ?: return
        // The cast throws if the extra is missing or is not a File, so the service should be
        // started through upload.
        executeUpload(intent.getSerializableExtra("file") as File)
    }

    private fun executeUpload(file: File) {
        val json = JSONObject()
        Logger.d("test", "上传视频 json:$json")
        OkHttpUtils.instance.uploadFile(ApiConfig.requestUploadVideo, null, file, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "处理视频 上传视频 data:$data")
                val response = Gson().fromJson<UploadVideoResponse>(data.toString(), UploadVideoResponse::class.java)
                toast(this@UploadService, response.result)
            }

            override fun onError(meg: String?) {
                Logger.d("test", "上传视频 meg:$meg")
            }

        })
    }

    companion object {
        fun upload(context: Context, file: File) {
            val intent = Intent(context, UploadService::class.java)
            // File is Serializable, which lets it travel as an extra under the key read back in
            // onHandleIntent.
            intent.putExtra("file", file)
            context.startService(intent)
        }
    }
}
