/*
 * Immutable bandwidth record; its timestamps stay as raw strings and its price is a Double.
 */
package com.ky.shanbei.model

data class BandWidthX(
    val id: Int,
    val name: String,
    val price: Double,
    val bandwidth: Int,
    val type: Int,
    val bandwidth_area: Int,
    val created_at: String,
    val updated_at: String
)
