/*
 * Supplies data for TestViewModel: the version check runs the Retrofit service call through the
 * inherited request wrapper, while the banner list is built locally with no network call.
 */
package com.lordera.season.mvvm.repository

import com.lordera.season.bean.CheckVersionBean
import com.lordera.season.http.ResponseData
import com.lordera.season.http.RetrofitClient

/**
 *
 * Description This is TestResponse
 */
class TestResponse : CommonRepository() {

    suspend fun requestVersion(): ResponseData<CheckVersionBean> = request { RetrofitClient.service.requestVersion() }

    suspend fun requestBanner(): List<String> {

        // Four fixed image addresses are returned in insertion order, so nothing here suspends.
        val list: MutableList<String> = mutableListOf()
        list.add("http://images.example/testimg1.png")
        list.add("http://images.example/testimg2.png")
        list.add("http://images.example/testimg3.png")
        list.add("http://images.example/testimg4.png")
        return list
    }
}
