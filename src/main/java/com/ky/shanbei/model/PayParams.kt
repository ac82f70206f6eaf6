package com.ky.shanbei.model

/**
 * aliConfig is filled for pay_type 1 (Alipay), wxchatConfig for pay_type 2 (WeChat).
 */
data class PayParams(
    val aliConfig: AliPayConfig?,
    val wxchatConfig: WxchatConfig?
)
