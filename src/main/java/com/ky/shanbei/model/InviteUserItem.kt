package com.ky.shanbei.model

/**
 * duration_unit is "1" to "5": minute, hour, day, month, year.
 */
data class InviteUserItem(
    val invited_user: InviteUserMobile?,
    val created_at: String?,
    val duration_unit: String?,
    val duration: String?
)
