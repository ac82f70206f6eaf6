/*
 * Pairs an organization id with its name; the id accepts any Number type.
 */
package com.ky.shanbei.model

data class LoginOrg(
    val id: Number,
    val name: String
)
