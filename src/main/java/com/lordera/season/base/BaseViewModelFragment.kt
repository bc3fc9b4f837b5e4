package com.lordera.season.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/**
 * Base of the tab fragments: onCreateView inflates layoutId(); once the view exists,
 * initData(), initView() and start() run in that order.
 */
abstract class BaseViewModelFragment<VM : ViewModel> : Fragment() {

    abstract fun layoutId(): Int

    abstract fun providerVMClass(): Class<VM>?

    abstract fun initView()

    abstract fun initData()

    abstract fun start()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
        start()
    }
}
