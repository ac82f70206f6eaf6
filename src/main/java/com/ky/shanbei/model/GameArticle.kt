/*
 * An immutable article record linked by app_collection_id, with created_at kept as a String.
 */
package com.ky.shanbei.model

data class GameArticle constructor(
    val id:Int,
    val app_collection_id:Int,
    val type:Int,
    val title:String,
    val content:String,
    val created_at:String
)
