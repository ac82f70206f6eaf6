package com.ky.shanbei.model

/**
 * The server-signed fields of a WeChat PayReq.
 */
data class WxchatConfig(
    val appid: String?,
    val noncestr: String?,
    val packageValue: String?,
    val partnerid: String?,
    val prepayid: String?,
    val sign: String?,
    val timestamp: String?
)
