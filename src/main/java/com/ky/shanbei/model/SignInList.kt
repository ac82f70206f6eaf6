/*
 * Holds the sign-in items, the continuous-day count and whether today is signed.
 */
package com.ky.shanbei.model

data class SignInList(
    val items: List<SignInBean>,
    val continuous_days: Int,
    val today_is_signed: Boolean
)
