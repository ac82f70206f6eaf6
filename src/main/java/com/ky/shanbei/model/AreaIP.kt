package com.ky.shanbei.model

import java.io.Serializable

/**
 * Java serialization also needs PingData to be Serializable, or writing this object fails.
 */
data class AreaIP(
    val area: String, // 区域
    val prev: PingData, // 开始数据
    val ips: List<String>, // ip数组
    val after: PingData // 结束数据
) : Serializable
