package com.ky.shanbei.model

/**
 * is_upload "0" turns log capture off; max_save_time is a count of days.
 */
data class LogConfig(
    val is_upload: String?,
    val max_save_time: String?
)
