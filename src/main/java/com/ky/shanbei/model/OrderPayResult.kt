/*
 * Read-only holder for one payment record: integer codes, string timestamps and trade numbers; ids
 * and recharge_money are Number, so callers convert before arithmetic.
 */
package com.ky.shanbei.model

data class OrderPayResult(
    val id: Number,
    val user_id: Number,
    val org_id: Number,
    val pay_package_id: Number,
    val order_id: Number,
    val card_type_id: Int,
    val pay_type: Int,
    val pay_status: Int,
    val pay_time_at: String,
    val trade_no: String,
    val out_trade_no: String,
    val recharge_money: Number,
    val reward_coin: Int,
    val sum_coin: Int,
    val created_at: String,
    val updated_at: String
)
