/*
 * Mutable, serializable app record; both flags start false and type starts at 1 unless given.
 */
package com.ky.shanbei.model

import java.io.Serializable

data class AppX(
    var id: Int,
    var name: String,
    var logo: String,
    var feature_code: String,
    var area: String,
    var intro: String,
    var is_select: Boolean = false,     // 是否被选中
    var isCheck: Boolean = false,        // 是否要检测
    var type: Int = 1
) : Serializable
