/*
 * Receives FloatWindow's view-state callbacks and only logs them under the ViewStateListener tag,
 * with position updates carrying the new x and y. No method changes state or calls back into the
 * window.
 */
package com.lordera.season.ui.activity.home

import com.lordera.season.utils.Logger
import com.yhao.floatwindow.ViewStateListener

internal class FloatWindowStateListener : ViewStateListener {
    override fun onPositionUpdate(x: Int, y: Int) {
        Logger.d("ViewStateListener", "onPositionUpdate x：$x y: $y ")
    }

    override fun onShow() {
        Logger.d("ViewStateListener", "onShow")
    }

    override fun onHide() {
        Logger.d("ViewStateListener", "onHide")
    }

    override fun onDismiss() {
        Logger.d("ViewStateListener", "onDismiss")
    }

    override fun onMoveAnimStart() {
        Logger.d("ViewStateListener", "onMoveAnimStart")
    }

    override fun onMoveAnimEnd() {
        Logger.d("ViewStateListener", "onMoveAnimEnd")
    }

    override fun onBackToDesktop() {
        Logger.d("ViewStateListener", "onBackToDesktop")
    }
}
