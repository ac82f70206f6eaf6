package com.ky.shanbei.model

/**
 * 任务时间数据
 */
data class TimeData(
    val duration: Int,
    val duration_unit: Int
)
