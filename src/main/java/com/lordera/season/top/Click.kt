package com.lordera.season.top

import android.view.View

/** Runs block with this view on each click; a null view is skipped. */
infix fun <T : View> T?.click(block: (T) -> Unit) {
    val view = this ?: return
    view.setOnClickListener { block(view) }
}

/** Runs block with view on each click; a null view is skipped. */
@JvmName("clickOn")
fun <T : View> click(view: T?, block: (T) -> Unit) {
    view.click(block)
}
