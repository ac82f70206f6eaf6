/*
 * Wraps a list of ResourcesItem in one value marked Serializable.
 */
package com.ky.shanbei.model

import java.io.Serializable

data class UserResources(
    val items: List<ResourcesItem>
) : Serializable
