/*
 * Pairs a task icon's logo string with its h5_url string.
 */
package com.ky.shanbei.model

data class TaskIconData(
    val logo: String,
    val h5_url: String
)
