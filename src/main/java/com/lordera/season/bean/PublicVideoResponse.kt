package com.lordera.season.bean

/**
 * requestPublicVideo reply: the square's videos.
 */
class PublicVideoResponse(val data: List<DataBean>) {

    class DataBean(val long_link: String?, val image_long_link: String?, val avatar: String?)
}
