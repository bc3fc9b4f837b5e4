/*
 * Shows each PublicBean as a plain text row holding its content, with no image or click handling
 * of its own.
 */
package com.lordera.season.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lordera.season.R
import com.lordera.season.bean.PublicBean

class VipRemarkAdapter :
    BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.item_rv_vip_remark, null),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        holder.setText(R.id.name, item.content)

    }
}
