// Stand-in for Android-PickerView's WheelView (wheel picker view; not rebuilt): a small
// vertical picker drawn from an ArrayWheelAdapter.
package com.contrarywind.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Shows [VISIBLE] rows with the selected one in the middle, highlighted between two lines.
 * Dragging, flinging or tapping a row above or below moves the wheel; it always comes to rest
 * on a row and then reports that row's index. The rows never wrap around.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /** Receives the index of the row the wheel came to rest on. */
    fun interface OnItemSelectedListener {
        fun onItemSelected(index: Int)
    }

    /** Set by the caller; this stand-in has no cyclic mode. */
    var isCyclic = false

    /** Setting it shows the first row; nothing is reported until the user moves the wheel. */
    var adapter: ArrayWheelAdapter<*>? = null
        set(value) { field = value; scroller.forceFinished(true); offset = 0; requestLayout(); invalidate() }

    private var listener: OnItemSelectedListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics)
    }
    private val rowHeight = (paint.textSize * 2.4f).roundToInt()
    private val scroller = OverScroller(context)

    /** Scroll position in pixels: row i is centred when offset == i * rowHeight. */
    private var offset = 0
    private val count get() = adapter?.getItemsCount() ?: 0
    private val maxOffset get() = (count - 1).coerceAtLeast(0) * rowHeight
    private val minOffset = 0

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            scroller.forceFinished(true)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            offset = (offset + dy.roundToInt()).coerceIn(minOffset, maxOffset)
            invalidate()
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, vx: Float, vy: Float): Boolean {
            scroller.fling(0, offset, 0, -vy.roundToInt(), 0, 0, minOffset, maxOffset)
            postInvalidateOnAnimation()
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val rows = ((e.y - height / 2f) / rowHeight).roundToInt()
            val target = (offset + rows * rowHeight).coerceIn(minOffset, maxOffset)
            scroller.startScroll(0, offset, 0, target - offset, 250)
            postInvalidateOnAnimation()
            return true
        }
    })

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widest = 0f
        for (i in 0 until count) widest = maxOf(widest, paint.measureText(label(i)))
        val w = widest.toInt() + rowHeight + paddingLeft + paddingRight
        val h = rowHeight * VISIBLE + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val n = count
        val centreY = height / 2f
        paint.color = LINE
        canvas.drawLine(0f, centreY - rowHeight / 2f, width.toFloat(), centreY - rowHeight / 2f, paint)
        canvas.drawLine(0f, centreY + rowHeight / 2f, width.toFloat(), centreY + rowHeight / 2f, paint)
        if (n == 0) return
        val first = floor(offset.toFloat() / rowHeight).toInt() - VISIBLE / 2 - 1
        val textShift = -(paint.ascent() + paint.descent()) / 2
        for (row in first..first + VISIBLE + 2) {
            if (row !in 0 until n) continue
            val y = centreY + row * rowHeight - offset
            val centred = abs(y - centreY) < rowHeight / 2f
            paint.color = if (centred) SELECTED else OTHER
            canvas.drawText(label(row), width / 2f, y + textShift, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = gestures.onTouchEvent(event)
        val action = event.actionMasked
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished) settle()
        return handled || super.onTouchEvent(event)
    }

    override fun computeScroll() {
        if (!scroller.computeScrollOffset()) return
        offset = scroller.currY
        if (scroller.isFinished) settle() else postInvalidateOnAnimation()
        invalidate()
    }

    /** Snaps to the nearest row, or reports it when already there. */
    private fun settle() {
        val n = count
        if (n == 0) return
        val target = (offset.toFloat() / rowHeight).roundToInt() * rowHeight
        if (target != offset) {
            scroller.startScroll(0, offset, 0, target - offset, 200)
            postInvalidateOnAnimation()
            return
        }
        listener?.onItemSelected(offset / rowHeight)
    }

    private fun label(index: Int) = adapter?.getItem(index)?.toString() ?: ""

    private companion object {
        const val VISIBLE = 5
        const val SELECTED = 0xFF333333.toInt()
        const val OTHER = 0xFFAAAAAA.toInt()
        const val LINE = 0xFFDDDDDD.toInt()
    }
}
