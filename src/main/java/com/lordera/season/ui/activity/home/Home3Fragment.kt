/*
 * Runs the 记录 tab by subclassing VideoActions anonymously: host is the current activity, and
 * showList flattens the day groups into one list. Each factory hands this fragment to a Home3*
 * helper, which reaches back through the VideoScreen members and bgAlpha/hideLoading. initView
 * wires the Home3RecordAdapter itself rather than using VideoActions.bind, which only takes a
 * VideoListAdapter, and then builds the membership popup with attach. load runs on resume and on
 * unhide, since HomeActivity only shows or hides this fragment once it has been added.
 */
package com.lordera.season.ui.activity.home

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.finalteam.okhttpfinal.FileDownloadCallback

import com.lordera.season.PlayVideoActivity
import com.lordera.season.R
import com.lordera.season.base.BaseActivity
import com.lordera.season.base.BaseViewModelFragment
import com.lordera.season.bean.VideoListResponse
import com.lordera.season.bean.VideoListResponse.DataBean.ListBean
import com.lordera.season.mvvm.view_model.TestViewModel
import com.lordera.season.ui.activity.VideoActions
import com.lordera.season.ui.activity.VideoScreen
import com.lordera.season.ui.adapter.Home3RecordAdapter
import com.lordera.season.ui.view.ActionConfirmEditTextDialog
import com.lordera.season.ui.view.CustomPopWindow
import com.lordera.season.utils.OkHttpUtils

import kotlinx.android.synthetic.main.layout_home_3.*

import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 记录 tab: all the user's videos in one list. A tap plays the video, its "more" icon opens the item
 * actions (download for members, else the membership popup; rename). The logic is in VideoActions;
 * the members below are what the Home3* helpers call.
 */
class Home3Fragment : BaseViewModelFragment<TestViewModel>(), VideoScreen {

    private val adapter = Home3RecordAdapter()

    override val actions: VideoActions = object : VideoActions() {
        // as? gives null both when the fragment is detached and when its activity is not a
        // BaseActivity.
        override val host: BaseActivity? get() = activity as? BaseActivity
        // Flattening keeps day order and row order: groups with 2 and 1 videos give 3 rows, and a
        // group whose list is null adds none.
        override fun showList(groups: List<VideoListResponse.DataBean>) = adapter.setList(groups.flatMap { it.list.orEmpty() })
        override fun downloadAction(bean: ListBean): (TextView) -> Unit = Home3ShowDialogAction(bean, this@Home3Fragment)
        override fun renameListener(bean: ListBean): ActionConfirmEditTextDialog.OnClickListener =
            Home3RenameClickListener(this@Home3Fragment, bean)
        override fun downloadCallback(file: File): FileDownloadCallback = Home3DownloadCallback(this@Home3Fragment, file)
        override fun orderListCallback(payCode: String, id: Int, money: String): OkHttpUtils.HttpCallBack =
            Home3RequestOrderCallback(payCode, this@Home3Fragment, id, money)
        override fun payItemCallback(code: String, mode: Int): OkHttpUtils.HttpCallBack =
            Home3PayItemCallback(code, this@Home3Fragment, mode)
        override fun popButtonAction(popWindow: CustomPopWindow, id: Int, code: String, mode: Ref.IntRef): (Button) -> Unit =
            Home3PopButtonListener(popWindow, this@Home3Fragment, id, code, mode)
    }

    /**
     * Forwarded to the host activity for the Home3* helpers; both do nothing while the fragment
     * has no BaseActivity.
     */
    fun bgAlpha(alpha: Float) { (activity as? BaseActivity)?.bgAlpha(alpha) }
    fun hideLoading() { (activity as? BaseActivity)?.hideLoading() }

    override fun layoutId(): Int = R.layout.layout_home_3

    override fun initData() {
    }

    /** The adapter's listeners are set before any row binds, since it wires only rows bound after. */
    override fun initView() {
        adapter.setOnItemClickListener(object : Home3RecordAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, view: View?) {
                // Here the item listener opens the item actions; getOrNull drops a position the
                // data no longer has.
                adapter.data.getOrNull(pos)?.let { actions.showItemActions(it) }
            }
        })
        adapter.setOnLayoutListener(object : Home3RecordAdapter.OnLayoutListener {
            override fun onItemClick(pos: Int, view: View?, isSound: Boolean) {
                val item = adapter.data.getOrNull(pos) ?: return
                // The layout listener plays the video, passing its long_link as the url extra.
                startActivity(Intent(activity, PlayVideoActivity::class.java).putExtra("url", item.long_link))
            }
        })
        rvRecord.layoutManager = LinearLayoutManager(context)
        rvRecord.adapter = adapter
        actions.attach()
    }

    override fun start() {
    }

    /** The list and membership are fetched again on every resume and whenever the tab is shown. */
    override fun onResume() {
        super.onResume()
        actions.load()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // HomeActivity's select shows this fragment without resuming it, so the list and
        // membership are refreshed here.
        if (!hidden) actions.load()
    }

    companion object {
        fun newInstance() = Home3Fragment()
    }

    override fun providerVMClass() = TestViewModel::class.java
}
