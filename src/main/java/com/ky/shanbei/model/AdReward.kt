package com.ky.shanbei.model

/**
 * description ：广告视频奖励
 */
data class AdReward(
    val today_watch_times:Int,//今日观看次数
    val total_watch_times:Int,//总观看次数
    val reward_items:List<TimeData>//奖励列表
)
