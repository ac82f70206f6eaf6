/*
 * Title, description, link and logo, all non-null; BaseActivity holds one.
 */
package com.ky.shanbei.model

data class ShareInfo(
    val title: String,
    val desc: String,
    val link: String,
    val logo: String
)
