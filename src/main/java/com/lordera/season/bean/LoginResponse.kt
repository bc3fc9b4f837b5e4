package com.lordera.season.bean

/**
 * requestLoginValidation reply; status 1 carries the new token.
 */
class LoginResponse(val status: Int, val token: String?)
