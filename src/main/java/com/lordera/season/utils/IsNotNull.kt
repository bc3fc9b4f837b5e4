package com.lordera.season.utils

/** True when x is non-null and, for text, not empty. */
fun isNotNull(x: Any?): Boolean = x != null && !(x is CharSequence && x.isEmpty())

/** True when this is non-null and, for text, not empty. */
@JvmName("isNotNullReceiver")
fun Any?.isNotNull(): Boolean = isNotNull(this)
