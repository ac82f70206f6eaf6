/*
 * Serializable detail for one collection app, with all fields strings except is_last_speed.
 */
package com.ky.shanbei.model

import java.io.Serializable

/**
 * Only is_appointed and is_last_speed are var; is_last_speed defaults to false.
 */
data class AppCollectionAppDetail(val target: String,
                                  val is_show: String,
                                  val feature_code: String,
                                  val package_name: String,
                                  val is_appoint: String,
                                  var is_appointed: String,
                                  var is_last_speed: Boolean = false) : Serializable
