package com.lordera.season.bean

/**
 * requestPayItem reply. data is typed non-null because some callers read it through a `var`
 * (no smart cast); a refused order has no data and leaves it null, so they check `!= null`.
 */
class PayItem(val data: Data) {

    /** redirectUrl and code_url are the payment pages; the rest feed the cashier request. */
    class Data(
        val redirectUrl: String,
        val code_url: String?,
        val version: String?,
        val mer_no: String?,
        val mer_key: String?,
        val mer_order_no: String?,
        val create_time: String?,
        val expire_time: String?,
        val order_amt: String?,
        val notify_url: String?,
        val return_url: String?,
        val create_ip: String?,
        val goods_name: String?,
        val store_id: String?,
        val product_code: String?,
        val clear_cycle: String?,
        val pay_extra: String?,
        val sign: String?
    )
}
