/*
 * Binds each video record into a row with a cover image, title, minutes:seconds duration and size
 * in megabytes. Tapping the content area opens PlayVideoActivity with the record's link. Two
 * optional callbacks, one for the publish button and one for the layout button, are kept in fields
 * and wired up during binding, so they must be set before rows bind. The constructor flag decides
 * whether that button bar is shown at all.
 */
package com.lordera.season.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lordera.season.PlayVideoActivity
import com.lordera.season.R
import com.lordera.season.bean.VideoListResponse
import com.lordera.season.top.click
import com.lordera.season.utils.isNotNull

class PublicRecordAdapter(val isPublish: Boolean) :
    BaseQuickAdapter<VideoListResponse.DataBean.ListBean, BaseViewHolder>(R.layout.item_rv_recoder_public, null),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: VideoListResponse.DataBean.ListBean) {
        // Falls back to a bundled drawable when isNotNull rejects the link, so a recycled row
        // shows that drawable instead of the previous record's cover.
        if (isNotNull(item.image_long_link)){
            Glide.with(context)
                .load(item.image_long_link)
                .into(holder.getView<ImageView>(R.id.imageView))
        }else{
            Glide.with(context)
                .load(R.drawable.img_material2)
                .into(holder.getView<ImageView>(R.id.imageView))
        }
        if (isNotNull(item.title))
            holder.setText(R.id.tvTitle, item.title)
        else
            holder.setText(R.id.tvTitle, "标题")
        // duration in seconds shown as minutes:seconds
        var minuteTime=""
        // Minutes are not zero-padded once nonzero: 65 seconds gives "1:" here, while 59 seconds
        // gives "00:".
        if (item.time/60==0L)
            minuteTime="00:"
        else
            minuteTime="${item.time/60}:"

        // Seconds always take two digits: 65 gives "05" and 120 gives "00", so 125 renders as
        // "2:05".
        val secondTime=if (item.time%60==0L)
            "00"
        else
            if (item.time%60<10L)
                "0${item.time%60}"
            else
                "${item.time%60}"

        holder.setText(R.id.tvTime, "${minuteTime}${secondTime}")
        if (isNotNull(item.size))
            holder.setText(R.id.tvSize, "${item.size}M")
        else
            holder.setText(R.id.tvSize, "0M")

        // The handler is attached only if a listener is already set when this row binds; a
        // listener registered later reaches only rows bound after that.
        mOnItemClickListener?.let {
            click(holder.getView<TextView>(R.id.tvPublish)) {
                // layoutPosition is read when the click happens, not at bind time, so it follows
                // the row's current place.
                val position=holder.layoutPosition
                mOnItemClickListener?.onItemClick(position,holder.getView<View>(R.id.tvPublish))
            }
        }
        mOnLayoutListener?.let {
            click(holder.getView<TextView>(R.id.tvLayout)) {
                val position=holder.layoutPosition
                mOnLayoutListener?.onItemClick(position,holder.getView<View>(R.id.tvLayout))
            }
        }

        if (isPublish){
            holder.getView<LinearLayout>(R.id.functionLayout).visibility=View.VISIBLE
        }else{
            holder.getView<LinearLayout>(R.id.functionLayout).visibility=View.GONE
        }

        // This tap opens playback regardless of both listeners and of isPublish.
        click(holder.getView<LinearLayout>(R.id.contentLayout)) {
            val intent=Intent(context,PlayVideoActivity::class.java)
            intent.putExtra("url",item.long_link)
            context.startActivity(intent)
        }

    }

    private var mOnItemClickListener:OnItemClickListener?=null

    interface OnItemClickListener{

        fun onItemClick(pos:Int,view: View)

    }

    fun setOnItemClickListener(mOnItemClickListener:OnItemClickListener){
        this.mOnItemClickListener=mOnItemClickListener
    }

    private var mOnLayoutListener:OnLayoutListener?=null

    interface OnLayoutListener{

        fun onItemClick(pos:Int,view: View)

    }

    fun setOnLayoutListener(mOnLayoutListener:OnLayoutListener){
        this.mOnLayoutListener=mOnLayoutListener
    }

}
