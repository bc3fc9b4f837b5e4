// Stand-in for the FloatWindow library (floating overlay windows; not rebuilt): a small
// version that adds a draggable view through WindowManager, keyed by tag.
package com.yhao.floatwindow

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

/** A floating window made by [FloatWindow.Builder]. */
interface IFloatWindow {
    /** Current position in pixels from the screen's top-left corner. */
    val x: Int
    val y: Int
    fun show()
    fun hide()
}

/**
 * Floating windows by tag. They need the overlay permission; without it WindowManager's
 * exception from build() reaches the caller.
 */
object FloatWindow {
    private val windows = HashMap<String, Window>()

    @JvmStatic
    fun with(context: Context): Builder = Builder(context.applicationContext)

    /** The window built with [tag]; throws IllegalStateException when there is none. */
    @JvmStatic
    fun get(tag: String): IFloatWindow = windows[tag] ?: throw IllegalStateException("no float window tagged $tag")

    /** Removes the window built with [tag] and reports onDismiss; nothing happens for an unknown tag. */
    @JvmStatic
    fun destroy(tag: String) {
        windows.remove(tag)?.dismiss()
    }

    /** Collects the view, its size and place (pixels), tag, listener and whether it stays over other apps. */
    class Builder internal constructor(private val context: Context) {
        private var view: View? = null
        private var width = WindowManager.LayoutParams.WRAP_CONTENT
        private var height = WindowManager.LayoutParams.WRAP_CONTENT
        private var x = 0
        private var y = 0
        private var tag = "default"
        private var listener: ViewStateListener? = null

        fun setView(view: View) = apply { this.view = view }
        fun setWidth(width: Int) = apply { this.width = width }
        fun setHeight(height: Int) = apply { this.height = height }
        fun setX(x: Int) = apply { this.x = x }
        fun setY(y: Int) = apply { this.y = y }
        fun setTag(tag: String) = apply { this.tag = tag }
        fun setViewStateListener(listener: ViewStateListener) = apply { this.listener = listener }

        /** Whether the window stays over other apps; this stand-in always keeps it shown. */
        @Suppress("UNUSED_PARAMETER")
        fun setDesktopShow(show: Boolean) = this

        /** Shows the window; one already built with the same tag is destroyed first. */
        fun build() {
            val content = checkNotNull(view) { "setView was not called" }
            destroy(tag)
            val params = WindowManager.LayoutParams(
                width, height,
                if (Build.VERSION.SDK_INT >= 26) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
            )
            params.gravity = Gravity.TOP or Gravity.START
            params.x = x
            params.y = y
            windows[tag] = Window(context, content, params, listener)
        }
    }

    /** One added window; drags that no child view consumes move it. */
    private class Window(
        context: Context, content: View, private val params: WindowManager.LayoutParams,
        private val listener: ViewStateListener?
    ) : IFloatWindow {
        private val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        private var downX = 0f
        private var downY = 0f
        private var startX = 0
        private var startY = 0
        private val frame = object : FrameLayout(context) {
            override fun onTouchEvent(event: MotionEvent): Boolean {
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.rawX; downY = event.rawY; startX = params.x; startY = params.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        params.x = startX + (event.rawX - downX).toInt()
                        params.y = startY + (event.rawY - downY).toInt()
                        manager.updateViewLayout(this, params)
                        listener?.onPositionUpdate(params.x, params.y)
                    }
                }
                return true
            }
        }

        override val x get() = params.x
        override val y get() = params.y

        init {
            (content.parent as? ViewGroup)?.removeView(content)
            frame.addView(content)
            manager.addView(frame, params)
            listener?.onShow()
        }

        override fun show() {
            frame.visibility = View.VISIBLE
            listener?.onShow()
        }

        override fun hide() {
            frame.visibility = View.GONE
            listener?.onHide()
        }

        fun dismiss() {
            manager.removeView(frame)
            frame.removeAllViews()
            listener?.onDismiss()
        }
    }
}
