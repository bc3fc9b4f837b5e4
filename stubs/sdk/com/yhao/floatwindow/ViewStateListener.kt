// Stand-in for FloatWindow's ViewStateListener (floating-window events; not rebuilt): the
// events the FloatWindow stand-in reports.
package com.yhao.floatwindow

/**
 * Events of one floating window. This stand-in never animates a move nor watches the app's
 * background state, so [onMoveAnimStart], [onMoveAnimEnd] and [onBackToDesktop] are never called.
 */
interface ViewStateListener {
    /** The window was dragged to ([x], [y]), in pixels from the screen's top-left corner. */
    fun onPositionUpdate(x: Int, y: Int)
    fun onShow()
    fun onHide()
    /** The window was removed by FloatWindow.destroy. */
    fun onDismiss()
    fun onMoveAnimStart()
    fun onMoveAnimEnd()
    fun onBackToDesktop()
}
