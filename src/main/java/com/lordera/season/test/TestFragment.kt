/*
 * Shows the test layout with TestViewModel as its view model and listens on the LiveEventBus
 * "test" channel, writing each posted string into its tvTest text view.
 */
package com.lordera.season.test

import android.widget.TextView

import androidx.lifecycle.Observer

import com.lordera.season.R
import com.lordera.season.base.BaseViewModelFragment
import com.lordera.season.mvvm.view_model.TestViewModel
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 *
 * Description This is TestFragment
 */
class TestFragment : BaseViewModelFragment<TestViewModel>() {

    override fun layoutId(): Int = R.layout.layout_test

    override fun providerVMClass(): Class<TestViewModel> = TestViewModel::class.java


    override fun initView() {
        // Passing the fragment as lifecycle owner ties delivery to its lifecycle; the key must
        // match the one BannerFragment posts to, and the cast to TextView fails if the view is
        // gone.
        LiveEventBus.get("test", String::class.java).observe(this, Observer<String> { t ->
            (view?.findViewById<TextView>(R.id.tvTest) as TextView).text = t
        })
    }


    override fun start() {

    }

    override fun initData() {

    }

    companion object {

        fun newInstance(): TestFragment {
            val fragment = TestFragment()
            return fragment
        }
    }

}
