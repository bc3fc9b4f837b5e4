/*
 * Declares the Retrofit call that fetches the app's version details, wrapped in a ResponseData
 * reply.
 */
package com.lordera.season.http

import com.lordera.season.bean.CheckVersionBean

import retrofit2.http.GET

/**
 * Retrofit calls, relative to ApiConfig.HOST.
 */
interface ApiService {

    @GET("app/version")
    suspend fun requestVersion(): ResponseData<CheckVersionBean>
}
