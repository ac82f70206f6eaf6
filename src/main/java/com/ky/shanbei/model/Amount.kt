/*
 * Holds four price values as strings and implements Java's Serializable.
 */
package com.ky.shanbei.model

import java.io.Serializable

data class Amount(
    val origin_coin: String,  // 原价
    val real_coin: String,  // 实际价格
    val price_per_day: String,  // 每日价格
    val price_per_month: String  // 每月价格
):Serializable
