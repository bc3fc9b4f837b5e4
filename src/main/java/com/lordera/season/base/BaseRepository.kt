package com.lordera.season.base

import com.lordera.season.http.ResponseData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Base of the repositories.
 */
open class BaseRepository {

    /** Runs the call on Dispatchers.IO and returns its reply to the caller's context. */
    suspend fun <T> request(call: suspend () -> ResponseData<T>): ResponseData<T> =
        withContext(Dispatchers.IO) { call() }
}
