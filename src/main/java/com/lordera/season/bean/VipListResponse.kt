package com.lordera.season.bean

/**
 * requestVipList reply: the membership tiers.
 */
class VipListResponse(val data: List<DataBean>?) {

    /** money and originalMoney are amounts as text; day_time is the length in days. */
    class DataBean(val id: Int, val money: String, val originalMoney: String?, val day_time: Int, val avg: String?)
}
