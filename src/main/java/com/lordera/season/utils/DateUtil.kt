package com.lordera.season.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date formatting.
 */
object DateUtil {

    /** Formats a millisecond timestamp given as text as "yyyy-MM-dd HH:mm" in the device time zone. */
    fun TimeYMDHM(ms: String): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(ms.toLong()))
}
