/*
 * Serializable record for one app entry; because every parameter has a default, an empty AppBean()
 * is valid, with id -1, strings empty and nullable fields null.
 */
package com.ky.shanbei.model

import java.io.Serializable

/**
 * Only is_select, is_my_app, is_pre_speed and is_speeding are var, so these flags can change on a
 * held instance while every other field stays fixed.
 */
data class AppBean(val area: String = "",
                   val domains: List<Any> ? = null,
                   val feature_code: String = "",
                   val id: Int = -1,
                   val intro: String = "",
                   val ips: List<Any> ? = null,
                   val logo: String = "",
                   val name: String = "",
                   val target : Any ? = null,
                   var is_select: Boolean = false,
                   val type: Int ? = null,
                   var is_my_app: Boolean = false,
                   val flag_types: MutableList<Int> ? = null,
                   val area_apply_describe: String ?= null,
                   val is_recharge: Int = 0,     //0 免费  1 收费
                   val package_name: String? = null,
                   var is_pre_speed: Boolean = false, //是否在预加速中
                   var is_speeding: Boolean = false  //是否加速中
) : Serializable
