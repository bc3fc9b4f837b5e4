/*
 * Turns a drag on the floating camera view into a rebuild of that window. A press records the
 * touch point into shared float references; a release computes the offsets from it. If the move is
 * large enough, the release stops and releases the camera, saves the window's position into
 * Home1Fragment, destroys the window and schedules createView3 on the fragment.
 */
package com.lordera.season.ui.activity.home

import android.os.Handler
import android.view.MotionEvent
import android.view.View
import com.lordera.season.utils.Logger
import com.yhao.floatwindow.FloatWindow
import kotlin.jvm.internal.Ref

/**
 * Positions are held in Ref.FloatRef holders rather than plain fields, so whoever passed them in
 * sees the start point and the last offsets written here.
 */
internal class CameraSizeTouchListener(
    private val startX: Ref.FloatRef,
    private val startY: Ref.FloatRef,
    private val offsetX: Ref.FloatRef,
    private val offsetY: Ref.FloatRef,
    private val fragment: Home1Fragment,
    private val width: Int,
    private val height: Int
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                startX.element = event.x
                startY.element = event.y
                Logger.d(
                    "OnTouchListener", "ACTION_DOWN " + " startX:" + startX.element +
                            "  startY:" + startY.element
                )
            }

            MotionEvent.ACTION_UP -> {
                Logger.d("OnTouchListener", "ACTION_UP")
                Logger.d(
                    "OnTouchListener", "ACTION_MOVE " + " event.x:" + event.x +
                            "    event.y: " + event.y
                )
                // Example: press at (100, 40) and release at (130, 38) give offsets 30 and -2, and
                // 30 is past the threshold below.
                offsetX.element = event.x - startX.element
                offsetY.element = event.y - startY.element
                Logger.d(
                    "OnTouchListener", "ACTION_MOVE " + " offsetX:" + offsetX.element +
                            "  offsetY:" + offsetY.element
                )
                // Only a drag beyond 10px recreates the camera window at the new position
                if (offsetX.element > 10 || offsetX.element < -10
                    || offsetY.element > 10 || offsetY.element < -10
                ) {
                    FloatWindow.get("functionView3").hide()
                    fragment.view3.rootView.visibility = View.GONE
                    // The preview is stopped before release, so the camera is freed before the
                    // window is rebuilt.
                    fragment.camera!!.stopPreview()
                    fragment.camera!!.release()
                    // The position is read before destroy, which removes the window registered
                    // under the functionView3 tag.
                    fragment.floatCameraX = FloatWindow.get("functionView3").x
                    fragment.floatCameraY = FloatWindow.get("functionView3").y

                    FloatWindow.destroy("functionView3")
                    val handler = Handler()
                    // The rebuild runs on a later pass of this thread's message loop, after the
                    // touch event finishes; width 300 with offsetX 30 passes 330.
                    handler.postDelayed({
                        fragment.createView3(
                            (width + offsetX.element).toInt(),
                            (height + offsetY.element).toInt(),
                            true
                        )
                    }, 10)

                }
            }
        }

        // True is returned for every action, including the press, so the view keeps receiving the
        // gesture and the release arrives.
        return true
    }
}
