/*
 * Shows a two-column staggered grid of videos from a public endpoint, and tapping an item opens
 * the player with that item's link. initView sets up the tabs, the grid, the adapter and
 * pull-to-refresh, which calls start. start hides the refresh layout, requests JSON with an
 * app_id, parses it with Gson and refills the shared list. On success or error it shows the layout
 * again after 800 ms. The tabs only switch text selection and indicator visibility.
 */
package com.lordera.season.ui.activity.home

import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.Gson
import com.lordera.season.PlayVideoActivity
import com.lordera.season.R
import com.lordera.season.base.BaseViewModelFragment
import com.lordera.season.bean.PublicVideoResponse
import com.lordera.season.constant.ApiConfig
import com.lordera.season.mvvm.view_model.TestViewModel
import com.lordera.season.top.click
import com.lordera.season.ui.adapter.MaterialStaggeredAdapter
import com.lordera.season.utils.Logger
import com.lordera.season.utils.OkHttpUtils
import com.lordera.season.viewcustom.recycleview.GridSpaceDecoration
import kotlinx.android.synthetic.main.layout_home_2.*
import org.json.JSONObject

class Home2Fragment: BaseViewModelFragment<TestViewModel>() {

    /**
     * Backing items for the adapter, refilled in place on each successful response.
     */
    var list:MutableList<PublicVideoResponse.DataBean> = mutableListOf()
    val mAdapter = MaterialStaggeredAdapter()

    override fun layoutId(): Int {
        return R.layout.layout_home_2
    }

    override fun initView() {
        // Selects the first tab up front, so exactly one indicator is visible before any tap.
        selectBar1()
        bar1Layout.click {
            selectBar1()
        }
        bar2Layout.click {
            selectBar2()
        }
        rvMaterial.apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            addItemDecoration(GridSpaceDecoration(4))
        }
        mAdapter.setList(list)
        rvMaterial.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(activity, PlayVideoActivity::class.java)
            // position indexes the adapter's current data, so the tapped item's long_link becomes
            // the player's "url" extra.
            intent.putExtra("url", mAdapter.data[position].long_link)
            startActivity(intent)
        }
        //设置刷新
        refreshLayout.setOnRefreshListener {
            // Pull-to-refresh reruns the whole fetch rather than appending.
            start()
        }
    }

    companion object {
        fun newInstance(): Home2Fragment{
            return Home2Fragment()
        }
    }

    override fun initData() {
    }

    override fun start() {
        // Hidden while loading; both callbacks restore it, and the ?. calls skip a view that
        // resolves to null.
        refreshLayout?.visibility = View.INVISIBLE
        val params = HashMap<String, String>()
        params["app_id"] = "80"
        OkHttpUtils.getInstance()
            .getJson(ApiConfig.requestPublicVideo, params, object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "广场 data:${data}")
                    val classVideoData = Gson().fromJson(data.toString(), PublicVideoResponse::class.java)
                    // Cleared before adding, so repeated refreshes replace the items instead of
                    // duplicating them.
                    list.clear()
                    list.addAll(classVideoData.data)
                    mAdapter.setList(list)
                    mAdapter.notifyDataSetChanged()
                    refreshLayout?.finishRefresh()
                    // Both finishing calls run, ending whichever indicator is active.
                    refreshLayout?.finishLoadMore()
                    // The layout reappears 800 ms after the response arrives.
                    Handler().postDelayed(Runnable {
                        refreshLayout?.visibility = View.VISIBLE
                    }, 800)
                }

                override fun onError(meg: String) {
                    Logger.d("test", "广场 meg:${meg}")
                    // The error path leaves the list untouched, so the previously loaded items
                    // stay shown.
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    Handler().postDelayed(Runnable {
                        refreshLayout?.visibility = View.VISIBLE
                    }, 800)
                }
            })
    }

    private fun selectBar1() {
        tvBar1.isSelected = true
        tvBar2.isSelected = false
        viewBar1.visibility = View.VISIBLE
        viewBar2.visibility = View.GONE
    }
    /**
     * Mirror of selectBar1: exactly one label is selected and only its indicator is visible.
     */
    private fun selectBar2() {
        tvBar1.isSelected = false
        tvBar2.isSelected = true
        viewBar1.visibility = View.GONE
        viewBar2.visibility = View.VISIBLE
    }


    override fun providerVMClass() = TestViewModel::class.java

}
