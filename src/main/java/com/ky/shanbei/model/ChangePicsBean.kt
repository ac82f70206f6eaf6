/*
 * Holds three non-null strings, h5_url, logo and type, with no defaults.
 */
package com.ky.shanbei.model

data class ChangePicsBean(
    val h5_url: String,
    val logo: String,
    val type: String
)
