/*
 * Average rtt and loss kept as Number, so integer or decimal values fit.
 */
package com.ky.shanbei.model

import java.io.Serializable

data class PingData(
    val rtt_avg: Number?,
    val loss_avg: Number?
) : Serializable
