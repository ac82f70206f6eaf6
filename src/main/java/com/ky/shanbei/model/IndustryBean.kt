/*
 * A Serializable industry holding its child entries; isSelect is mutable, starts false, and counts
 * in equals and hashCode.
 */
package com.ky.shanbei.model

import java.io.Serializable

data class IndustryBean(
    val children: List<IndustryChildren>,
    val id: Int,
    val name: String,
    var isSelect :Boolean =false
):Serializable
