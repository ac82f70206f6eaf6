package com.ky.shanbei.model

import com.google.gson.annotations.SerializedName

/**
 * pay_type 6 is PayPal.
 */
data class RechargeRecord(
    @SerializedName("created_at")
    val createAt: String?,
    @SerializedName("pay_package_name")
    val payPackageName: String?,
    @SerializedName("recharge_money")
    val rechargeMoney: Number?,
    @SerializedName("pay_type")
    val payType: Int?,
    @SerializedName("pay_time_at")
    val payTimeAt: String?,
    @SerializedName("trade_no")
    val tradeNo: String?
)
