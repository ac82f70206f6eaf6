/*
 * Serializable collection entry pairing an app id and name with detail.
 */
package com.ky.shanbei.model

import java.io.Serializable

data class AppCollectionApps(
    val app_id: Int,
    val show_name: String,
    val tags: MutableList<Int>,
    val detail: AppCollectionAppDetail
) : Serializable
