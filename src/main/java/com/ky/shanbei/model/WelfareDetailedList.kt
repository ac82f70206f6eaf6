package com.ky.shanbei.model

/**
 * @Desc 福利明细列表
 */
data class WelfareDetailedList(
    val items: List<WelfareDetailedBean>,
    val total: Int,
    val perPage: Int,
    val current_page: Int
)
