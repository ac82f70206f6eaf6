/*
 * Carries a login result: token, organization list, user record and mobile-binding flag.
 */
package com.ky.shanbei.model

data class LoginBean(
    val token: String,
    val orgs: List<LoginOrg>,
    val user: LoginUser,
    val is_bind_mobile: Boolean = false,
)
