/*
 * Serializable named, icon-bearing group holding a mutable list of apps.
 */
package com.ky.shanbei.model

import java.io.Serializable

data class AppCollection(
    val id: Int,
    val name: String,
    val ico: String,
    val  apps: MutableList<AppCollectionApps>
) : Serializable
