package com.lordera.season.mvvm.view_model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lordera.season.utils.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Base of the app's ViewModels.
 */
open class CommonViewModel : ViewModel() {

    /**
     * Runs block on viewModelScope (main thread; cancelled when the ViewModel is cleared). An
     * exception from the block is logged and swallowed.
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch {
            try {
                block()
            } catch (e: Exception) {
                Logger.d("CommonViewModel", "launchUI: $e")
            }
        }
    }
}
