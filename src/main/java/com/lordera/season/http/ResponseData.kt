package com.lordera.season.http

/**
 * Reply wrapper of the Retrofit calls: {"code":..,"msg":..,"data":..}.
 */
class ResponseData<T>(val code: Int, val msg: String?, val data: T)
