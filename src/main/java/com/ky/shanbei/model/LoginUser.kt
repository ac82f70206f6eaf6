/*
 * Holds one user's account record; fields typed Any take whatever value is supplied.
 */
package com.ky.shanbei.model

data class LoginUser(
    val app_type: Int,
    val created_at: Any,
    val disabled: Int,
    val email: Any,
    val id: Int,
    val invite_code: Any,
    val invited_code: Any,
    val mobile: String,
    val org_group_id: String,
    val org_id: String,
    val remark: Any,
    val status: Int,
    val updated_at: String,
    val username: String
)
