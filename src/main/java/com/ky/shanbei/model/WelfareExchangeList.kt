package com.ky.shanbei.model

/**
 * @Desc 金币兑换列表
 */
data class WelfareExchangeList(
    val current_page: Int,
    val items: List<WelfareExchangeGoods>,
    val perPage: Int,
    val total: Int
)
