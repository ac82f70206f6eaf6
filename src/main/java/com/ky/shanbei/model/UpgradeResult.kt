/*
 * Holds upgrade details; is_force and os_type are Int codes while is_warning is a String.
 */
package com.ky.shanbei.model

data class UpgradeResult(
    val app_type: Int,
    val created_at: String,
    val detail: String,
    val id: Int,
    val is_force: Int,
    val os_type: Int,
    val updated_at: String,
    val url: String,
    val version: String,
    val is_warning: String
    )
