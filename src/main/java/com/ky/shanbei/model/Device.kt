package com.ky.shanbei.model

import com.google.gson.annotations.SerializedName

/**
 * osType 1 to 8 picks the device icon.
 */
data class Device(
    @SerializedName("device_model")
    val deviceModel: String?,
    @SerializedName("os_type")
    val osType: Int
)
