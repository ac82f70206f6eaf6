/*
 * Pairs an uploaded file's file_path with its url, both strings.
 */
package com.ky.shanbei.model

data class UpLoadFileBean(
    val file_path: String,
    val url: String
)
