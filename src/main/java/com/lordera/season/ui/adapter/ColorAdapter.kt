/*
 * Shows a paged list of Int items, each passed to Glide as a drawable resource id and loaded into
 * the row's ivColor image. LoadMoreModule adds the library's load-more support.
 */
package com.lordera.season.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lordera.season.R

class ColorAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_color), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: Int) {
        Glide.with(context)
            .load(item)
            .into(holder.getView<ImageView>(R.id.ivColor))
    }
}
