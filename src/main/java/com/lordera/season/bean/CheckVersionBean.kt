package com.lordera.season.bean

/**
 * The data of the app/version reply.
 */
class CheckVersionBean(val version_code: Int, val version_name: String?)
