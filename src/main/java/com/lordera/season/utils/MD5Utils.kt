package com.lordera.season.utils

/**
 * Helpers for building signature strings.
 */
object MD5Utils {

    /** The map's entries sorted by key. */
    fun sortMap(map: MutableMap<String, String>): List<Map.Entry<String, String>> =
        map.entries.sortedBy { it.key }
}
