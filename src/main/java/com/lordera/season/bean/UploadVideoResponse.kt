package com.lordera.season.bean

/**
 * requestUploadVideo reply; result is the message to show.
 */
class UploadVideoResponse(val result: String?)
