/*
 * Holds sc, pinyin, en, code and type; only visibility is var, defaulting to 0.
 */
package com.ky.shanbei.model

data class CountryCity(
    val sc: String,
    val pinyin: String,
    val code: Int,
    val type: Int,
    val en: String,
    var visibility : Int = 0,
)
