/*
 * Builds a dialog pinned to the bottom of the screen that lists strings in a RecyclerView above a
 * cancel button. The constructor reads the activity's default display. builder() must run before
 * show() or any setter, because they all use the lateinit dialog it creates. Setters return this
 * so calls can chain after builder(). The adapter receives this instance and the dialog.
 */
package com.lordera.season.ui.view

import android.app.Dialog
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import com.lordera.season.R
import com.lordera.season.adapter.ActionBottomDialogListAdapter
import com.lordera.season.base.BaseActivity
import com.lordera.season.top.click
import kotlinx.android.synthetic.main.layout_dialog_bottom_public.view.*

class ActionBottomDialog(private val activity: BaseActivity) {

    // Assigned in init from the activity's window manager; its width becomes the minimum width of
    // the inflated content.
    private val display: Display
    private lateinit var dialog: Dialog
    // The adapter is given this same list instance; builder clears and refills it, so a second
    // call replaces the items rather than appending to them.
    private var mList: MutableList<String> = mutableListOf()


    var mOnClickItemListener: OnClickItemListener? = null
    interface OnClickItemListener {
        fun onItemClick(btDialog: Button, pos: Int)
    }


    // Each call inflates a new view and creates a new Dialog, replacing any earlier one.
    fun builder(list: List<String>): ActionBottomDialog {
        mList.clear()
        mList.addAll(list)
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_bottom_public, null)
        view.minimumWidth = display.width
        dialog = Dialog(activity, R.style.ActionBottomSheetDialogStyle)
        view.rvList.layoutManager = LinearLayoutManager(activity)

        val adapter = ActionBottomDialogListAdapter(activity, mList, this, dialog)
        view.rvList.adapter = adapter

        view.btDialogCancel.click {
            dialog.dismiss()
        }

        dialog.setContentView(view)
        // The non-null assertion throws if the dialog has no window.
        val dialogWindow = dialog.window!!
        // Bottom-left gravity, zero x and y offsets and a MATCH_PARENT width place the dialog
        // flush against the bottom edge, across the full screen width.
        dialogWindow.setGravity(Gravity.LEFT or Gravity.BOTTOM)
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val lp = dialogWindow.attributes
        lp.x = 0
        lp.y = 0
        dialogWindow.attributes = lp
        return this
    }

    fun show() {
        dialog.show()
    }

    fun setCancelable(cancel: Boolean): ActionBottomDialog {
        dialog.setCancelable(cancel)
        return this
    }

    fun setCanceledOnTouchOutside(cancel: Boolean): ActionBottomDialog {
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }

    fun setOnClickItemListener(mOnClickItemListener: OnClickItemListener):ActionBottomDialog{
        this.mOnClickItemListener=mOnClickItemListener
        return this
    }

    init {
        val windowManager = activity.window.windowManager
        @Suppress("DEPRECATION")
        display = windowManager.defaultDisplay
    }

}
