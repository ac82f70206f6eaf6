package com.ky.shanbei.model

/**
 * status 1 means the probe is on; items[0] is the target probed.
 */
data class ProbeBean(
    val status: Int,
    val items: List<TargetBean>,
    val device_id: Int,
    val upload_url: String
)
