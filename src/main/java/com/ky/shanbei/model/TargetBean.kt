/*
 * Holds a target's destination, its type codes, and integer frequency, packages and interval.
 */
package com.ky.shanbei.model

data class TargetBean(
    val destination: String,
    val destination_type: Int,
    val type: Int,
    val frequency: Int,
    val packages: Int,
    val interval: Int
)
