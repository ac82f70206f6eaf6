/*
 * Holds system configuration: log settings, string timestamps, no-login app ids, recommended apps
 * and an area flag.
 */
package com.ky.shanbei.model

data class SystemConfigBean(
    val id: Int,
    val name: String,
    val log_config: LogConfig,
    val created_at: String,
    val updated_at: String,
    val nologin_app_ids: List<String>,
    val recommend_apps: List<AppBean>,
    val is_china_area: Boolean
)
