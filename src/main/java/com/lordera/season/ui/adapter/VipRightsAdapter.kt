/*
 * Binds like RightsAdapter, with the content text plus a Glide image loaded from the item's id,
 * but inflates its own VIP row layout.
 */
package com.lordera.season.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lordera.season.R
import com.lordera.season.bean.PublicBean

class VipRightsAdapter :
    BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.item_rv_rights_vip, null),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        holder.setText(R.id.name, item.content)

        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.imageView))

    }
}
