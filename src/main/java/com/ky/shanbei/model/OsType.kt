/*
 * Serializable holder whose id, type and price can be reassigned, while name and num stay fixed.
 */
package com.ky.shanbei.model

import java.io.Serializable

data class OsType(
    var id: String,
    var type: Int,
    val name: String,
    val num: Int,
    var price: String
) : Serializable
