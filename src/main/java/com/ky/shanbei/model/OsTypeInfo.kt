/*
 * Serializable holder where only type is reassignable; id, num and price are Number values.
 */
package com.ky.shanbei.model

import java.io.Serializable

data class OsTypeInfo(
    val id: Number,
    var type: Int,
    val num: Number,
    val name: String,
    val price: Number
): Serializable
