/*
 * A Serializable device entry: num is its only mutable field, and up_limit defaults to null.
 */
package com.ky.shanbei.model

import java.io.Serializable

data class DeviceX constructor(
    val id: Int,
    val type: Int,
    val name: String,
    val price: Double,
    val up_limit: String? =null,
    var num: Int
):Serializable
