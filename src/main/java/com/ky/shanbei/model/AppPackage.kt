/*
 * Serializable package record with a Double id; price and pic stay reassignable.
 */
package com.ky.shanbei.model

import java.io.Serializable

data class AppPackage(val id: Double,
                      val title: String,
                      var price: String,
                      var pic: String) : Serializable
