package com.lordera.season.ui.activity

import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.finalteam.okhttpfinal.FileDownloadCallback

import com.lordera.season.R
import com.lordera.season.base.BaseActivity
import com.lordera.season.bean.VideoListResponse
import com.lordera.season.bean.VideoListResponse.DataBean.ListBean
import com.lordera.season.top.click
import com.lordera.season.ui.adapter.VideoListAdapter
import com.lordera.season.ui.view.ActionConfirmEditTextDialog
import com.lordera.season.ui.view.CustomPopWindow
import com.lordera.season.utils.OkHttpUtils

import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 全部视频: the user's videos grouped by day. A row plays, 发布 publishes it to the square and 更多
 * opens the item actions (download for members, else the membership popup; rename). The logic is
 * in VideoActions; the members below are what the VideoList* helpers call.
 */
class VideoListActivity : BaseActivity(), VideoScreen {

    private val adapter = VideoListAdapter().apply { isPublish = true }

    override val actions: VideoActions = object : VideoActions() {
        override val host: BaseActivity get() = this@VideoListActivity
        override fun showList(groups: List<VideoListResponse.DataBean>) = adapter.setList(groups)
        override fun downloadAction(bean: ListBean): (TextView) -> Unit = VideoListShowDialogAction(bean, this@VideoListActivity)
        override fun renameListener(bean: ListBean): ActionConfirmEditTextDialog.OnClickListener =
            VideoListRenameListener(this@VideoListActivity, bean)
        override fun downloadCallback(file: File): FileDownloadCallback = VideoListDownloadCallback(this@VideoListActivity, file)
        override fun orderListCallback(payCode: String, id: Int, money: String): OkHttpUtils.HttpCallBack =
            VideoListOrderListCallback(payCode, this@VideoListActivity, id, money)
        override fun payItemCallback(code: String, mode: Int): OkHttpUtils.HttpCallBack =
            VideoListPayItemCallback(code, this@VideoListActivity, mode)
        override fun popButtonAction(popWindow: CustomPopWindow, id: Int, code: String, mode: Ref.IntRef): (Button) -> Unit =
            VideoListPopButtonAction(popWindow, this@VideoListActivity, id, code, mode)
    }


    override fun layoutId(): Int = R.layout.activity_video_list

    override fun initData() {
    }

    override fun initView() {
        setTop("全部视频")
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click { finish() }
        val list = findViewById<RecyclerView>(R.id.rvVideo)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        actions.bind(adapter)
        actions.attach()
    }

    override fun start() {
    }

    /** Membership and the list are fetched again on every return, e.g. after paying. */
    override fun onResume() {
        super.onResume()
        actions.load()
    }
}
