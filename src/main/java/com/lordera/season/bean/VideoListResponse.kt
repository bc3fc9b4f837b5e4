package com.lordera.season.bean

/**
 * requestVideoList reply: the user's videos grouped by upload day, newest first.
 */
class VideoListResponse(val data: List<DataBean>?) {

    /** One day: time is the date text. */
    class DataBean(val time: String?, val list: List<ListBean>?) {

        /** One video: time is its length in seconds, size in MB. */
        class ListBean(
            val id: Int,
            val title: String?,
            val long_link: String?,
            val image_long_link: String?,
            val time: Long,
            val size: String?
        )
    }
}
