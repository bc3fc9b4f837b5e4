/*
 * A file-private RecyclerView adapter that inflates item_rvone rows and sets each row's
 * iv_item_icon from the Int resource id at that position in list. The item count is the list size,
 * so binding never indexes past the end of the list.
 */
package com.lordera.season.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.lordera.season.R

private class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder>() {
    private var list: List<Int> = mutableListOf<Int>()

    /**
     * attachToRoot is false because RecyclerView adds the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_rvone, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.ivIcon.setImageResource(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivIcon: ImageView = itemView.findViewById(R.id.iv_item_icon)
    }
}
