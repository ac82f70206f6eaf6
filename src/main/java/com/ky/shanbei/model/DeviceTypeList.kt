/*
 * Holds one page of DeviceX items, with the paging counts stored as Doubles and a separate Int
 * days value.
 */
package com.ky.shanbei.model

data class DeviceTypeList(
    val current_page: Double,
    val items: List<DeviceX>,
    val perPage: Double,
    val total: Double,
    val days:Int
)
