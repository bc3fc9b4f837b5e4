package com.lordera.season.utils

/**
 * Text helpers.
 */
object StringUtil {

    /**
     * Formats an amount without trailing zeros: "30.00" gives "30", "19.90" gives "19.9". Null,
     * blank or non-numeric input gives "0", so the result always parses with toDouble().
     */
    fun ifMoney(x: String?): String {
        val value = x?.trim()?.toBigDecimalOrNull() ?: return "0"
        return value.stripTrailingZeros().toPlainString()
    }
}
