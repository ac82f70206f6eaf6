package com.ky.shanbei.model

/**
 * Ad entry. countdown_start_at and lang are typed Any, so check their runtime type before use.
 * Timestamps stay unparsed strings, and a support_os_types entry of 0 means all platforms.
 */
data class AdsItem(
    val action: ActionItem,//点击动作
    val app_type:Int,//应用类型
    val created_at: String,//创建时间
    val detail: String,//描述
    val id: Int,//ID
    val pic: String,//图片
    val logo:String,//广告标签
    val place: String,//投放位置数字形式 -1:未上线 0:开屏应用初始化页 1: 开屏信息流
    val sort: Int,//排序值
    val support_os_types: List<Int>, // 支持类型 0:所有 1:iOS 2:Android 3:web 例 [0,1] /[0] /[1] /[2, 3]
    val type: Int,//类型 0:无效 1:文字 2:图片 3:文字图片混合 4:视频 5:gif (这里只有图片)
    val updated_at: String,//更新时间
    val countdown_end_at:String,//开屏广告
    val countdown_start_at: Any,//开屏广告
    val is_show_countdown: Int,//开屏广告
    val lang:Any,
    val name:String,//广告名称
    val os_type: Int,
    val place_position:String,//投放位置
    val server_time:String,//服务器时间
    val status: Int,//状态
    val url: String,//外链url
    val window_height: Int,//开屏广告
    val window_width: Int //开屏广告
)
