// Stand-in for the Sand cashier SDK's OrderInfo (cashier result; not rebuilt): the fields the
// app reads from the "orderInfo" extra.
package com.pay.paytypelibrary

import java.io.Serializable

/**
 * What the cashier hands back: the WeChat mini-program target ([wxAppId], [ghOriId], [pathUrl],
 * [tokenId], [miniProgramType]) or another channel's trade ids. All are absent unless set.
 */
class OrderInfo(
    val wxAppId: String? = null,
    val ghOriId: String? = null,
    val pathUrl: String? = null,
    val tokenId: String? = null,
    val miniProgramType: String? = null,
    val tradeNo: String? = null,
    val sandTn: String? = null,
    val tradeUrl: String? = null
) : Serializable
