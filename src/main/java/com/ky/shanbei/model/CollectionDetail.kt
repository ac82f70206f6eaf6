/*
 * Groups one collection's text fields with lists of apps, pictures, tags and GameArticle; only
 * apps is a MutableList, editable in place.
 */
package com.ky.shanbei.model

data class CollectionDetail(
    val id: Int,
    val name: String,
    val apps: MutableList<AppCollectionApps>,
    val content: String,
    val ico: String,
    val pics: List<String>,
    val video: String,
    val video_pic: String,
    val main_qualities: String,
    val collection_tags: List<String>,
    val contact: String,
    val app_collection_articles: List<GameArticle>
)
