/*
 * Describes one entry with its org, sort order, type and ChildTable children.
 */
package com.ky.shanbei.model

data class MultTable(
    val id: Int,
    val org_id: Int,
    val belong: Int,
    val name: String,
    val logo: String,
    val sort: Int,
    val type: Int,
    val children:List<ChildTable>
)
