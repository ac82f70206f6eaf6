package com.ky.shanbei.model

import com.google.gson.annotations.SerializedName

/**
 * The tunnel core's traffic counters, as its local service sends them.
 */
data class TrafficStatsGo(
    @SerializedName("Tx")
    val tx: Long,
    @SerializedName("Rx")
    val rx: Long,
    @SerializedName("IsRunning")
    val isRunning: Boolean,
    @SerializedName("StartTime")
    val startTime: Long
)
