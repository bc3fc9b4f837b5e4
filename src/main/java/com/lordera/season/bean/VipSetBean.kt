package com.lordera.season.bean

/**
 * requestVipSet reply (data.data); requestOpenTime replies with a DataBeanX alone.
 */
class VipSetBean(val data: DataBeanX?) {

    class DataBeanX(val data: DataBean)

    /** The VIP screen layout; each *_id / is_* > 0 turns its part on. open_time is in seconds. */
    class DataBean(
        val open_time: Int,
        val is_head: Int,
        val visit_id: Int,
        val visit: Content?,
        val material_id: Int,
        val material: Content?,
        val dis_v: Int,
        val is_top: Int,
        val top: Content?,
        val is_exchange: Int,
        val is_typeset: Int,
        val head_id: Int,
        val head: Content?,
        val remark_id: Int,
        val remark: Remark?
    )

    class Content(val content: String)

    class Remark(val content: List<String>)
}
