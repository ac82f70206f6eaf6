/*
 * Holds the nullable items list, one InviteUserItem per invited user.
 */
package com.ky.shanbei.model

data class InviteUser(
    val items: List<InviteUserItem>?
)
