/*
 * Holds a message's title, body text and URL.
 */
package com.ky.shanbei.model

data class MessageXX(
    val content: String,
    val title: String,
    val url: String
)
