/*
 * Holds one card type's fields, with numbers typed as Number, and is Serializable so instances can
 * pass through java.io serialization.
 */
package com.ky.shanbei.model

import java.io.Serializable

data class CardTypeInfo(
    val id: Number,
    val name: String,
    val sort: Number,
    val status: Number,
    val discount: Number,
    val duration: Number,
    val created_at: String,
    val is_default: Number,
    val price_type: Number,
    val updated_at: String,
    val duration_unit: Number
) : Serializable
