package com.lordera.season.bean

/**
 * requestOrder reply: data is the Alipay order string.
 */
class OrderResponse(val data: String)
