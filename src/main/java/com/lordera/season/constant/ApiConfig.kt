package com.lordera.season.constant

/**
 * Server addresses. HOST (no trailing slash) defaults to this machine's loopback, or the
 * "season.host" system property; the launcher and the tests point it at the server stand-in.
 */
object ApiConfig {

    var HOST: String = System.getProperty("season.host") ?: "http://127.0.0.1:8080"

    val requestOpenTime get() = "$HOST/app/openTime"
    val requestChannel get() = "$HOST/app/channel"
    val requestUserDetail get() = "$HOST/user/detail"
    val requestUserEdit get() = "$HOST/user/edit"
    val requestLoginValidation get() = "$HOST/user/login"
    val requestValidation get() = "$HOST/sms/code"
    val requestVipList get() = "$HOST/vip/list"
    val requestVipSet get() = "$HOST/vip/set"
    val requestConfig get() = "$HOST/pay/config"
    val requestPayType get() = "$HOST/pay/type"
    val requestPayItem get() = "$HOST/pay/item"
    val requestOrder get() = "$HOST/pay/order"
    val requestExchange get() = "$HOST/vip/exchange"
    val requestTourist get() = "$HOST/user/tourist"
    val requestService get() = "$HOST/app/service"
    val requestPublicVideo get() = "$HOST/video/public"
    val requestUploadVideo get() = "$HOST/video/upload"
    val requestVideoList get() = "$HOST/video/list"
    val requestVideoRename get() = "$HOST/video/rename"
    val requestVideoPublish get() = "$HOST/video/publish"
}
