/*
 * Serializable card type record; only is_default and is_select can change after construction.
 */
package com.ky.shanbei.model

import java.io.Serializable

/**
 * is_select defaults to false, while is_default is an Int flag rather than a Boolean.
 */
data class CardType(
    val created_at: String,
    val discount: Int,
    val duration: Int,
    val duration_unit: String,
    val id: Int,
    var is_default: Int,
    val is_required: Int,
    val name: String,
    val price_type: Int,
    val sort: Int,
    val status: Int,
    val updated_at: String,
    val days: String,
    val amount: Amount,
    var is_select: Boolean = false
) : Serializable
