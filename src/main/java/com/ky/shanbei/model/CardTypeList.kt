/*
 * Pairs a list of CardType items with current_page, perPage and total counts.
 */
package com.ky.shanbei.model

data class CardTypeList(
    val current_page: Int,
    val items: List<CardType>,
    val perPage: Int,
    val total: Int
)
