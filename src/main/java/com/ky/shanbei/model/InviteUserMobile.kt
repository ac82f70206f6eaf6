/*
 * Only the invited user's mobile number, which may be null.
 */
package com.ky.shanbei.model

data class InviteUserMobile(
    val mobile: String?
)
