package com.lordera.season.bean

/**
 * Reply of the status-only endpoints (edit, exchange, tourist, rename, publish); status 1 is success.
 */
class UserEdit(val status: Int, val result: String?)
