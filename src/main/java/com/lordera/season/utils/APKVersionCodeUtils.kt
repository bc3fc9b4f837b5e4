package com.lordera.season.utils

import android.content.Context

/**
 * Build and package facts.
 */
object APKVersionCodeUtils {

    /**
     * The channel code sent to the server. It must equal the manifest's UMENG_CHANNEL meta-data,
     * which other screens send as the channel too.
     */
    fun getFlavor(): String = "official"

    /** The application label. */
    fun getAppName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    /** The package's versionName, or "" when it cannot be read. */
    fun getVerName(context: Context?): String {
        if (context == null) return ""
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
