/*
 * Immutable record of one welfare detail entry; money accepts any Number, while coin and duration
 * are kept as strings.
 */
package com.ky.shanbei.model

data class WelfareDetailedBean(
    val id: Int,
    val user_id: Int,
    val title: String,
    val created_at: String,
    val type: Int,
    val detail_id: Int,
    val coin: String,
    val last_coin: Int,
    val order_no: String,
    val money: Number,
    val duration: String,
    val duration_unit: Int,
    val resource_type: Int
)
