/*
 * Holds a sign-in result, with the coin sum kept as a String.
 */
package com.ky.shanbei.model

data class SignInResult(
    val sum_coin: String
)
