/*
 * Holds two payment strings: a QR code and an order string.
 */
package com.ky.shanbei.model

data class AliPayConfig(
    val qr_code: String,  // 二维码
    val order_str: String,  // 订单号
)
