package com.lordera.season.bean

/**
 * requestChannel reply; data is null for an unknown channel code.
 */
class ChannelBean(val data: List<Data>?) {

    /** status: -1 go home, 1 check the user; statusNum: login count up to which the VIP offer shows. */
    class Data(val status: Int, val statusNum: Int, val pay_status: String)
}
