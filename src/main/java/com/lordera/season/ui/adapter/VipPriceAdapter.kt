/*
 * Lists VIP plans with a price, day count and remark, and reports taps on a plan's purchase button
 * to one optional listener along with the row position.
 */
package com.lordera.season.ui.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lordera.season.R
import com.lordera.season.bean.VipListResponse
import com.lordera.season.utils.StringUtil

class VipPriceAdapter : BaseQuickAdapter<VipListResponse.DataBean, BaseViewHolder>( R.layout.item_rv_vip_price, null),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: VipListResponse.DataBean) {
        // StringUtil.ifMoney formats the amount before the currency sign is prefixed.
        holder.setText(R.id.tvPrice,"¥"+ StringUtil.ifMoney(item.money))
        holder.setText(R.id.name,item.day_time.toString()+"天")
        holder.setText(R.id.tvRemark,item.avg)

        // The purchase click is wired only if the listener exists when the row binds, so register
        // it before setting data.
        mOnItemClickListener?.let {
            holder.getView<TextView>(R.id.purchase).setOnClickListener {
                val position=holder.layoutPosition
                mOnItemClickListener?.onItemClick(position,holder.getView<TextView>(R.id.purchase))
            }
        }

    }



    private var mOnItemClickListener:OnItemClickListener?=null

    interface OnItemClickListener{

        fun onItemClick(pos:Int,view: View)

    }

    fun setOnItemClickListener(mOnItemClickListener:OnItemClickListener){
        this.mOnItemClickListener=mOnItemClickListener
    }

}
