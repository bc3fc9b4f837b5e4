/*
 * Serves version and banner data to fragments: each request method runs a repository call inside
 * launchUI, stores the result in its SingleLiveEvent field and returns that field to observe.
 */
package com.lordera.season.mvvm.view_model

import com.lordera.season.bean.CheckVersionBean
import com.lordera.season.mvvm.repository.TestResponse
import com.lordera.season.utils.SingleLiveEvent

/**
 *
 * Description This is TestViewModel
 */
class TestViewModel : CommonViewModel() {

    private val repository = TestResponse()

    private var versionData = SingleLiveEvent<CheckVersionBean>()
    private var bannerData = SingleLiveEvent<List<String>>()

    fun requestVersion(): SingleLiveEvent<CheckVersionBean> {
        launchUI {
            val data = repository.requestVersion()
            // Only the data part of the response is kept.
            versionData.value = data.data
        }
        // Every call returns this same object, so a later result replaces an earlier one for all
        // observers.
        return versionData

    }

    fun requestBanner(): SingleLiveEvent<List<String>> {
        launchUI {
            bannerData.value = repository.requestBanner()
        }
        return bannerData
    }

}
