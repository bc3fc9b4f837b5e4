/*
 * Shows the test banner layout with TestViewModel as its view model; tapping tvStart posts a
 * string on the LiveEventBus "test" channel, which TestFragment observes to update its text.
 */
package com.lordera.season.test

import android.widget.TextView

import com.lordera.season.R
import com.lordera.season.base.BaseViewModelFragment
import com.lordera.season.mvvm.view_model.TestViewModel
import com.lordera.season.top.click
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 *
 * Description This is BannerFragment
 */
class BannerFragment : BaseViewModelFragment<TestViewModel>() {

    override fun layoutId(): Int = R.layout.layout_test_banner

    override fun providerVMClass(): Class<TestViewModel> = TestViewModel::class.java


    override fun initView() {
        view?.findViewById<TextView>(R.id.tvStart).click {
            // The key and the String type must match what TestFragment observes, or the message is
            // never delivered there.
            LiveEventBus.get<String>("test").post("内容")
        }
    }


    override fun start() {

    }

    override fun initData() {

    }

    companion object {

        fun newInstance(): BannerFragment {
            val fragment = BannerFragment()
            return fragment
        }
    }

}
