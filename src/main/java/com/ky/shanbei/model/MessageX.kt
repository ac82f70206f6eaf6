/*
 * One message entry; is_read is a var, so read state can change in place.
 */
package com.ky.shanbei.model

data class MessageX(
    val created_at: String,
    val id: String,
    var is_read: Int,
    val message: MessageXX,//含title content
    val published_at: String,
    val type: Int
)
