package com.ky.shanbei.model

/**
 *description: 广告点击事件后续操作
 */
data class ActionItem(
    val href: String ,//广告链接
    val type:Int,//类型 0:不跳转 1:浏览器 2:内嵌浏览器打开 3:原生内置
    val h5_url:String//内置H5地址
)
