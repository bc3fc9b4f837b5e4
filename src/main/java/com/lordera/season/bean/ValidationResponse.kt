package com.lordera.season.bean

/**
 * requestValidation reply: msg_id pairs the SMS code with the login request.
 */
class ValidationResponse(val msg_id: String?)
