package com.lordera.season.base

import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * A BaseActivity with a ViewModel of the class providerVMClass() names, obtained before
 * initData() runs; a null class leaves viewModel null.
 */
abstract class BaseViewModelActivity<VM : ViewModel> : BaseActivity() {

    protected var viewModel: VM? = null

    abstract fun providerVMClass(): Class<VM>?

    override fun onCreate(savedInstanceState: Bundle?) {
        providerVMClass()?.let { viewModel = ViewModelProvider(this)[it] }
        super.onCreate(savedInstanceState)
    }
}
