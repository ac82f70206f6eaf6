/*
 * Read-only holder of a RechargeRecord list with total, perPage and current_page as Number.
 */
package com.ky.shanbei.model

data class OrderRecordBean(
    val items: List<RechargeRecord>,
    val total: Number,
    val perPage: Number,
    val current_page: Number
)
