/*
 * Plain data holder; coin is its only reassignable field, the others are fixed.
 */
package com.ky.shanbei.model

data class UserInfoResource(
    val packages: List<Any>,
    val device: List<ResourceItem>,
    val bandwidth: String,
    val expired_at: String,
    val is_shared: String,
    var coin: String
)
