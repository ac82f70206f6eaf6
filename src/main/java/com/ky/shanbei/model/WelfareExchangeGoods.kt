package com.ky.shanbei.model

/**
 * @Desc 金币兑换列表 - 数据
 */
data class WelfareExchangeGoods(
    val id: Int,
    val name: String,
    val org_id: Int,
    val product_exchanged_num: Int,
    val product_total_num: Int,
    val cost_coin_num: Int,
    val card_type_id: Int,
    val product_type: Int,
    val detail_id: Int,
    val product_img_url: String,
    val sort: Int,
    val created_at: String,
    val updated_at: String
)
