/*
 * Renders groups of video records: each group row shows its time label and hosts a nested list
 * driven by a fresh PublicRecordAdapter and layout manager on every bind. Clicks on a nested
 * record's publish or layout button are relayed to this adapter's own listeners with two
 * positions, the group's and the record's within it, so callers can locate the record in the
 * nested data.
 */
package com.lordera.season.ui.adapter

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lordera.season.R
import com.lordera.season.bean.VideoListResponse

class VideoListAdapter :
    BaseQuickAdapter<VideoListResponse.DataBean, BaseViewHolder>(R.layout.item_rv_video_list, null),
    LoadMoreModule {

    /**
     * Read at each bind and handed to the new nested adapter, so changing it affects only groups
     * bound afterwards unless the list is refreshed.
     */
    var isPublish=false

    override fun convert(holder: BaseViewHolder, item: VideoListResponse.DataBean) {

        holder.setText(R.id.tvTime, item.time)


        val recycler=holder.getView<RecyclerView>(R.id.recycler)
        recycler.layoutManager=LinearLayoutManager(context)
        val adapter=PublicRecordAdapter(isPublish)
        adapter.setList(item.list)
        recycler.adapter=adapter
        adapter.setOnItemClickListener(object :PublicRecordAdapter.OnItemClickListener{
            override fun onItemClick(pos: Int, view: View) {
                // holder.layoutPosition, read at click time, is the group index; pos is the
                // record's index within item.list.
                mOnItemClickListener?.onItemClick(holder.layoutPosition,pos,view)
            }
        })

        adapter.setOnLayoutListener(object :PublicRecordAdapter.OnLayoutListener{
            override fun onItemClick(pos: Int, view: View) {
                mOnLayoutListener?.onItemClick(holder.layoutPosition,pos,view)
            }
        })

    }

    private var mOnItemClickListener:OnItemClickListener?=null

    interface OnItemClickListener{

        fun onItemClick(position: Int,pos: Int,view: View)

    }

    fun setOnItemClickListener(mOnItemClickListener:OnItemClickListener){
        this.mOnItemClickListener=mOnItemClickListener
    }

    private var mOnLayoutListener:OnLayoutListener?=null

    interface OnLayoutListener{

        fun onItemClick(position: Int,pos: Int,view: View)

    }

    fun setOnLayoutListener(mOnLayoutListener:OnLayoutListener){
        this.mOnLayoutListener=mOnLayoutListener
    }

}
