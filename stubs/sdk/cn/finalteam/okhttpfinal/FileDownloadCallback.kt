// Stand-in for OkHttpFinal's FileDownloadCallback (download progress; not rebuilt): an open
// callback, called on the main thread by HttpRequest.download.
package cn.finalteam.okhttpfinal

/** Download events. All do nothing unless overridden. */
open class FileDownloadCallback {
    open fun onStart() {}

    /** [progress] is percent done (0-100), [networkSpeed] bytes per second so far. */
    open fun onProgress(progress: Int, networkSpeed: Long) {}

    open fun onDone() {}

    open fun onFailure() {}
}
