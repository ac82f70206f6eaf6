/*
 * An interest record whose is_select flag is its only mutable field and starts false; unlike the
 * industry classes, it is not Serializable.
 */
package com.ky.shanbei.model

data class InterestsBean(
    val created_at: String,
    val id: Int,
    val logo: String,
    val name: String,
    val sort: Int,
    val type: Int,
    val updated_at: String,
    var is_select:Boolean = false
)
