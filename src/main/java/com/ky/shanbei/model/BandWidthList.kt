/*
 * Wraps one page of BandWidthX items, with paging counts held as Double.
 */
package com.ky.shanbei.model

data class BandWidthList(
    val current_page: Double,
    val items: List<BandWidthX>,
    val perPage: Double,
    val total: Double
)
