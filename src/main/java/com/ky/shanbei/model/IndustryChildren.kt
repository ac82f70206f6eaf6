/*
 * A Serializable child entry listed under IndustryBean.children, holding only an id and a name.
 */
package com.ky.shanbei.model

import java.io.Serializable

data class IndustryChildren(
    val id: Int,
    val name: String
):Serializable
