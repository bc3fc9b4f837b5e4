/*
 * Refresh header whose background and primary color are colorPrimaryDark and whose accent color is
 * white, all set once at construction. @JvmOverloads provides the two-argument constructor that
 * XML inflation uses.
 */
package com.lordera.season.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.lordera.season.R
import com.scwang.smart.refresh.header.ClassicsHeader

/**
 * 自定义刷新头
 */
class MyRefreshHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : ClassicsHeader(context, attrs) {

    init {
        context.let {
            val color = ContextCompat.getColor(it, R.color.colorPrimaryDark)
            val colorWhite = ContextCompat.getColor(it, R.color.white)
            setBackgroundColor(color)
            setPrimaryColor(color)
            setAccentColor(colorWhite)
        }
    }
}
