/*
 * Holds the list of ads, each an AdsItem, as one value.
 */
package com.ky.shanbei.model

data class AdsBean(
    val items: List<AdsItem>,  // 广告集合
)
