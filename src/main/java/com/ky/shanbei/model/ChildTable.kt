package com.ky.shanbei.model

/**
 *   org_id 不能为空
 *
 * */
data class ChildTable(
    val id: Int,
    val org_id: Int,
    val belong : Int,
    val name: String,
    val logo: String,
    val sort: Int,
    val type: Int,
    var isSelect : Boolean = false,//是否选中
)
