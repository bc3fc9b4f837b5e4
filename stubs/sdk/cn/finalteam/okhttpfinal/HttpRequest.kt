// Stand-in for OkHttpFinal's HttpRequest (file download; not rebuilt): a real download with
// OkHttp, reporting to a FileDownloadCallback on the main thread.
package cn.finalteam.okhttpfinal

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/** Starts downloads. */
object HttpRequest {
    private val client by lazy { OkHttpClient() }
    private val main by lazy { Handler(Looper.getMainLooper()) }

    /**
     * GETs [url] on OkHttp's dispatcher and writes the body to [target], creating its folders.
     * [callback] gets onStart, onProgress (at most every 200 ms and at 100), then onDone, or
     * onFailure on a bad URL, an I/O error or a non-2xx reply (a partial file is deleted).
     */
    fun download(url: String, target: File, callback: FileDownloadCallback) {
        main.post { callback.onStart() }
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            main.post { callback.onFailure() }
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callback.onFailure() }
            }

            override fun onResponse(call: Call, response: Response) {
                val ok = try {
                    response.use { save(it, target, callback) }
                } catch (e: Exception) {
                    false
                }
                if (!ok) target.delete()
                main.post { if (ok) callback.onDone() else callback.onFailure() }
            }
        })
    }

    /** Copies a 2xx body to [target]; false for any other status. */
    private fun save(response: Response, target: File, callback: FileDownloadCallback): Boolean {
        val body = response.body
        if (!response.isSuccessful || body == null) return false
        val total = body.contentLength()
        val begin = SystemClock.elapsedRealtime()
        var lastReport = begin
        var done = 0L
        target.absoluteFile.parentFile?.mkdirs()
        body.byteStream().use { input ->
            target.outputStream().use { output ->
                val buffer = ByteArray(8192)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    output.write(buffer, 0, n)
                    done += n
                    val now = SystemClock.elapsedRealtime()
                    if (now - lastReport >= 200) {
                        lastReport = now
                        report(callback, if (total > 0) (done * 100 / total).toInt() else 0, done, now - begin)
                    }
                }
            }
        }
        report(callback, 100, done, SystemClock.elapsedRealtime() - begin)
        return true
    }

    private fun report(callback: FileDownloadCallback, percent: Int, bytes: Long, elapsedMs: Long) {
        val speed = bytes * 1000 / elapsedMs.coerceAtLeast(1)
        main.post { callback.onProgress(percent.coerceIn(0, 100), speed) }
    }
}
