/*
 * Paints an activity's status bar white with dark icons: with() wraps the activity, and init()
 * changes its window.
 */
package com.lordera.season.utils

import android.app.Activity
import android.graphics.Color
import android.view.WindowManager

import androidx.core.view.WindowCompat

/**
 * Status bar styling: StatusBarUtil2.with(activity).init() gives a white status bar with dark
 * icons.
 */
class StatusBarUtil2 private constructor(private val activity: Activity) {

    @Suppress("DEPRECATION")
    fun init() {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.WHITE
        // A light status bar appearance gives dark icons, readable on the white set above.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
    }

    companion object {
        fun with(activity: Activity) = StatusBarUtil2(activity)
    }
}
