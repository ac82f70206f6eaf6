/*
 * Serializable holder of an AppBean list with id, name, sort and nullable timestamps; serializing
 * it also serializes every AppBean in apps.
 */
package com.ky.shanbei.model

import java.io.Serializable

data class PackageBean(
    val apps: List<AppBean>,
    val created_at: String?,
    val id: Int,
    val name: String,
    val sort: Int,
    val updated_at: String?
): Serializable
