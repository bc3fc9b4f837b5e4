/*
 * Shows recorded video entries in a paged list, each with a cover image, a title and a
 * minutes:seconds duration, and runs a selection mode through the public state flag. While state
 * is false, taps are forwarded: the ivMore icon goes to OnItemClickListener, the layoutView area
 * goes to OnLayoutListener with isSound true, and the rest of the row goes to OnLayoutListener
 * with isSound false. While state is true, the same taps add or remove the row's id in idList and
 * recolor its card. Click handlers are attached only inside convert, so listeners must be
 * registered before rows are bound.
 */
package com.lordera.season.ui.adapter

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lordera.season.R
import com.lordera.season.bean.VideoListResponse
import com.lordera.season.top.click
import com.lordera.season.utils.isNotNull

class Home3RecordAdapter :
    BaseQuickAdapter<VideoListResponse.DataBean.ListBean, BaseViewHolder>(R.layout.item_rv_recoder),
    LoadMoreModule {

    /**
     * Checked at bind time; when it is null, ivMore gets no click handler at all.
     */
    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * When it is null, neither layoutView nor the row gets a handler, so taps on them in selection
     * mode also do nothing.
     */
    private var mOnLayoutListener: OnLayoutListener? = null
    /**
     * True turns on selection mode. Card colors are only applied in convert, so a change shows on
     * screen once rows are bound again.
     */
    var  state :Boolean =false

    /**
     * pos is the holder's layoutPosition at tap time, and view is the row's tagView.
     */
    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View?)
    }

    /**
     * isSound is true for taps on layoutView and false for taps elsewhere on the row.
     */
    interface OnLayoutListener {
        fun onItemClick(pos: Int, view: View?, isSound: Boolean)
    }

    override fun convert(holder: BaseViewHolder, item: VideoListResponse.DataBean.ListBean) {

        if (item.image_long_link.isNotNull()) {
            Glide.with(context).load(item.image_long_link).into(holder.getView<ImageView>(R.id.imageView))
        } else {
            // Rows without a long image link show the bundled placeholder instead.
            Glide.with(context).load(R.drawable.img_material2).into(holder.getView(R.id.imageView))
        }
        if (item.title.isNotNull()) {
            holder.setText(R.id.tvTitle, item.title)
        } else {
            holder.setText(R.id.tvTitle, "标题")
        }


        // For example, a time of 125 gives videoMinute 2 and videoSecond 5, shown as 2 then 05. A
        // time of 60 gives 1 then 00.
        val videoMinute = item.time / 60
        val videoSecond = item.time % 60

        // A zero minute count is written as 00. Other minute counts are not padded and not split
        // into hours, so 3725 gives 62: and 30 gives 00:.
        var result = if (videoMinute != 0L) {
            "$videoMinute:"
        } else {
            "00:"
        }

        // Seconds below 10 get a leading zero, so 3725 ends as 62:05 and 30 ends as 00:30.
        result = if (videoSecond != 0L) {
            if (videoSecond < 10) {
                "${result}0$videoSecond"
            } else {
                "$result$videoSecond"
            }
        } else {
            "${result}00"
        }

        holder.setText(R.id.tv1, result)

        Log.d("TAG", "convert: =========>"+state)

        // Outside selection mode, binding any row empties the whole selection and resets this card
        // to white. In selection mode the card shows whether this row's id is selected.
        if (!state){
            idList.clear()
            holder.getView<CardView>(R.id.tvItem).setCardBackgroundColor(ContextCompat.getColor(context, R.color.white))
        } else {
            val color = if (isChecked(item.id)) R.color.tx_blue else R.color.white
            holder.getView<CardView>(R.id.tvItem).setCardBackgroundColor(ContextCompat.getColor(context, color))
        }


        //详情
        if (mOnItemClickListener != null) {
            holder.getView<ImageView>(R.id.ivMore).click {
                // The position is read when the tap happens, not captured at bind, so it follows
                // any later move of the row.
                val layoutPosition = holder.layoutPosition
                if (!state) {
                    mOnItemClickListener?.onItemClick(layoutPosition, holder.getView(R.id.tagView))
                }else{
                    // A selected id is removed and its card turns white; an unselected id is added
                    // and its card turns tx_blue. An id is only added when absent, so these
                    // handlers never put duplicates in idList.
                    if (isChecked(item.id)){
                        idList.remove(item.id)
                        holder.getView<CardView>(R.id.tvItem).setCardBackgroundColor(ContextCompat.getColor(context, R.color.white))
                    }else{
                        idList.add(item.id)
                        holder.getView<CardView>(R.id.tvItem).setCardBackgroundColor(ContextCompat.getColor(context, R.color.tx_blue))
                    }
                }
            }
        }

        //播放
        if (mOnLayoutListener !=null){
            // The layoutView area and the row below share the same selection toggle and differ
            // only in the isSound value they pass on.
            holder.getView<RelativeLayout>(R.id.layoutView).click {
                val layoutPosition = holder.layoutPosition
                if (!state) {
                    mOnLayoutListener?.onItemClick(layoutPosition, holder.getView(R.id.tagView),true)
                }else{
                    if (isChecked(item.id)){
                        idList.remove(item.id)
                        holder.getView<CardView>(R.id.tvItem).setCardBackgroundColor(ContextCompat.getColor(context, R.color.white))
                    }else{
                        idList.add(item.id)
                        holder.getView<CardView>(R.id.tvItem).setCardBackgroundColor(ContextCompat.getColor(context, R.color.tx_blue))
                    }
                }
            }

            holder.getView<LinearLayout>(R.id.item_rv_recoder).click {
                val layoutPosition = holder.layoutPosition
                if (!state) {
                    mOnLayoutListener?.onItemClick(layoutPosition, holder.getView(R.id.tagView),false)
                }else{
                    if (isChecked(item.id)){
                        idList.remove(item.id)
                        holder.getView<CardView>(R.id.tvItem).setCardBackgroundColor(ContextCompat.getColor(context, R.color.white))
                    }else{
                        idList.add(item.id)
                        holder.getView<CardView>(R.id.tvItem).setCardBackgroundColor(ContextCompat.getColor(context, R.color.tx_blue))
                    }
                }
            }
        }

    }

    /**
     * Ids of the selected rows, readable by callers. Only taps in selection mode fill it, and it
     * is emptied whenever a row binds while state is false.
     */
    val idList= ArrayList<Int>()

    /**
     * Scans idList in order and returns false when the list is empty or the id is absent. It keeps
     * scanning after a match.
     */
    fun isChecked(id:Int):Boolean{
        var isIt: Boolean = false
        if (idList.size > 0){
            for (number in idList){
                if (number == id){
                    isIt = true
                }
            }
        }
        return isIt
    }

    /**
     * A tap on a row already bound uses the new listener only if a listener was set when that row
     * was bound, because the handler is attached only then.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    fun setOnLayoutListener(onLayoutListener: OnLayoutListener) {
        mOnLayoutListener = onLayoutListener
    }
}
