package com.ky.shanbei.model

/**
 * One probe measurement: ts in seconds, loss in percent, rtt in ms.
 */
data class ProbeResult(
    val destination: String,
    val destination_type: Int,
    val type: Int,
    val frequency: Int,
    val ts: Long,
    val loss: Int,
    val rtt: Int,
    val org_id: Int,
    val device_id: Int
)
