/*
 * Shows a centered dialog with a non-cyclic wheel picker over a copy of the given strings and
 * reports the chosen index and text on confirm. builder must run before show or the two cancel
 * setters, because it creates the Dialog. The wheel's item-selected callback keeps the selection
 * state up to date, and the confirm tap reads it. If the wheel is never moved, confirm reports
 * position 0 together with the initial selectedText value rather than the list's first entry.
 */
package com.lordera.season.ui.view

import android.app.Dialog
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.lordera.season.R
import com.lordera.season.base.BaseActivity
import com.lordera.season.top.click

class CenterDialog(private val activity: BaseActivity) {
    private lateinit var dialog: Dialog
    private val display: Display = activity.window.windowManager.defaultDisplay
    var mOnClickItemListener: OnClickItemListener? = null
    /**
     * The list is refilled from the argument on each builder call, so later changes to the
     * caller's list do not reach the wheel.
     */
    private val mList: MutableList<String> = mutableListOf()
    private var selectedText="自动"
    private var selectedPos = 0
    fun builder(list: List<String>): CenterDialog {
        mList.clear()
        mList.addAll(list)

        // 获取Dialog布局
        val view: View =
            LayoutInflater.from(activity).inflate(R.layout.layout_dialog_center_public, null)
        // 设置Dialog最小宽度为屏幕宽度
        view.minimumWidth = display.width
        // 定义Dialog布局和参数
        dialog = Dialog(activity, R.style.ActionCenter)
        view.findViewById<TextView>(R.id.tvCancel).click {
            dialog.dismiss()
        }
        view.findViewById<WheelView>(R.id.wheelView).isCyclic = false;
        view.findViewById<WheelView>(R.id.wheelView).adapter = ArrayWheelAdapter(mList)

        // The text and the index are updated together so that the confirm callback gets a matching
        // pair.
        view.findViewById<WheelView>(R.id.wheelView).setOnItemSelectedListener {
            selectedText=mList[it]
            selectedPos = it
        }

        view.findViewById<TextView>(R.id.tvConfirm).click {
            mOnClickItemListener!!.onItemClick(selectedPos, selectedText)
            dialog.dismiss()
        }

        dialog.setContentView(view)
        val dialogWindow = dialog.window
        dialogWindow!!.setGravity(Gravity.CENTER or Gravity.CENTER)
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val lp = dialogWindow.attributes
        // 精确定位
        lp.x = 0 // 新位置X坐标
        lp.y = 0 // 新位置Y坐标
        dialogWindow.attributes = lp
        // This later setLayout replaces the wrap-content width set just above with a fixed 325dp
        // width.
        dialog.window!!.setLayout(dip2px(325), ViewGroup.LayoutParams.WRAP_CONTENT)
        return this
    }

    /**
     * Converts dp to pixels with rounding: at density 2.75, 325 × 2.75 + 0.5 = 894.25, which
     * truncates to 894.
     */
    private fun dip2px(dpValue: Int): Int {
        val scale = activity.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    fun show() {
        dialog.show()
    }

    fun setCancelable(cancel: Boolean): CenterDialog {
        dialog.setCancelable(cancel)
        return this
    }

    fun setCanceledOnTouchOutside(cancel: Boolean): CenterDialog {
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }

    fun setOnClickItemListener(mOnClickItemListener: OnClickItemListener): CenterDialog {
        this.mOnClickItemListener = mOnClickItemListener
        return this
    }

    interface OnClickItemListener {
        fun onItemClick(pos: Int, text: String)
    }

}
