package com.lordera.season.utils

import android.util.Log

/**
 * Debug logging.
 */
object Logger {

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
