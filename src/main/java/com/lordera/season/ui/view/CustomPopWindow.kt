package com.lordera.season.ui.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A PopupWindow made with [PopupWindowBuilder]: focusable, closed by a touch outside, on a
 * transparent background.
 */
class CustomPopWindow private constructor(private val popupWindow: PopupWindow) {

    /**
     * Shows the popup in parent's window. A parent that is in no window yet (e.g. a layout just
     * inflated for this) is replaced by the window of the activity it was inflated with.
     */
    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int): CustomPopWindow {
        val anchor = if (parent.windowToken != null) parent else activityOf(parent.context)?.window?.decorView ?: parent
        popupWindow.showAtLocation(anchor, gravity, x, y)
        return this
    }

    fun dissmiss() {
        popupWindow.dismiss()
    }

    private fun activityOf(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> activityOf(context.baseContext)
        else -> null
    }

    class PopupWindowBuilder(private val context: Context) {
        private var view: View? = null
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        private var dismissListener: PopupWindow.OnDismissListener? = null
        private var animationStyle = -1

        fun setView(view: View) = apply { this.view = view }

        fun size(width: Int, height: Int) = apply {
            this.width = width
            this.height = height
        }

        fun setOnDissmissListener(listener: PopupWindow.OnDismissListener) = apply { dismissListener = listener }

        fun setAnimationStyle(style: Int) = apply { animationStyle = style }

        fun create(): CustomPopWindow {
            val window = PopupWindow(context)
            window.contentView = view
            window.width = width
            window.height = height
            window.isFocusable = true
            window.isOutsideTouchable = true
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (animationStyle != -1) window.animationStyle = animationStyle
            window.setOnDismissListener(dismissListener)
            return CustomPopWindow(window)
        }
    }
}
