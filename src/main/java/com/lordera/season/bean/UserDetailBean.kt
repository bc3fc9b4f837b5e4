package com.lordera.season.bean

/**
 * requestUserDetail reply; data is null when the token is unknown.
 */
class UserDetailBean(val data: Data?) {

    /** member_time: membership end in epoch seconds, null for a non-member; is_tourist "1" for a guest. */
    class Data(
        val id: Int,
        val name: String?,
        val avatar: String?,
        val login_num: Int,
        val is_tourist: String?,
        val member_time: String?
    )
}
