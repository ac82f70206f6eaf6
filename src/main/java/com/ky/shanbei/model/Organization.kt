/*
 * Mutable holder of three strings; reassigning any field changes its equals and hashCode.
 */
package com.ky.shanbei.model

data class Organization(
    var id: String,
    var name: String,
    var default_dns: String
)
