package com.lordera.season.http

import com.lordera.season.constant.ApiConfig

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the Retrofit service for the current ApiConfig.HOST.
 */
object RetrofitClient {

    private val client = OkHttpClient()
    private var host: String? = null
    private var cached: ApiService? = null

    /** The service for ApiConfig.HOST; built again when HOST has changed since the last read. */
    val service: ApiService
        @Synchronized get() {
            val current = ApiConfig.HOST
            val built = cached
            if (built != null && host == current) return built
            return Retrofit.Builder()
                .baseUrl("$current/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
                .also { cached = it; host = current }
        }
}
