package com.lordera.season.utils

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * A clickable text span drawn as a blue link without underline; subclasses supply onClick.
 */
abstract class MyClickText : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.parseColor("#2196F3")
        ds.isUnderlineText = false
    }
}
