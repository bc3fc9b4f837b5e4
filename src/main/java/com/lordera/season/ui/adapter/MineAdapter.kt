/*
 * Shows PublicBean items in a paged list, passing each item's id to Glide as the image source for
 * imageView and showing its content text.
 */
package com.lordera.season.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lordera.season.R
import com.lordera.season.bean.PublicBean

class MineAdapter :
    BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.layout_mine), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PublicBean) {

        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.imageView))
        holder.setText(R.id.content, item.content)

    }
}
