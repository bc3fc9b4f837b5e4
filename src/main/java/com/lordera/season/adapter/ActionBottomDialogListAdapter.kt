/*
 * Lists string options inside a bottom dialog, one button per row. A tap reports the row's
 * position to ActionBottomDialog's item listener and then dismisses the dialog.
 */
package com.lordera.season.adapter

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.lordera.season.R
import com.lordera.season.ui.view.ActionBottomDialog

class ActionBottomDialogListAdapter(
    private val context: Context,
    private val mList: List<String>?,
    private val actionBottomDialog: ActionBottomDialog,
    private val dialog: Dialog
) : RecyclerView.Adapter<ActionBottomDialogListAdapter.MyViewHolder>() {
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var clickLayout: LinearLayout? = view.findViewById(R.id.item_click_layout)
        var btDialog: Button? = view.findViewById(R.id.btDialog)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // With a null list getItemCount reports zero, so this returns without touching the row.
        if (mList == null) return
        holder.btDialog!!.text = mList[position]
        // The listener is checked at bind time, so rows bound while it is null get no click
        // handler until they are bound again.
        if (actionBottomDialog.mOnClickItemListener != null) {
            holder.btDialog?.setOnClickListener { view ->
                val position = holder.layoutPosition
                actionBottomDialog.mOnClickItemListener!!.onItemClick(
                    holder.btDialog!!,
                    position
                )
                dialog.dismiss()
            }
        }
    }

    override fun getItemCount(): Int = if (mList == null) 0 else mList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_rv_action_bottom_dialog,
            parent, false
        );
        return MyViewHolder(view)
    }

}
