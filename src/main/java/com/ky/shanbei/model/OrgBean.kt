/*
 * Read-only holder of an integer id and type with logo and name strings.
 */
package com.ky.shanbei.model

data class OrgBean(
    val id: Int,
    val logo: String,
    val name: String,
    val type: Int
)
