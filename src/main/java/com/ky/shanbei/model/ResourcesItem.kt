/*
 * An empty Serializable class, so instances fit in Intent extras.
 */
package com.ky.shanbei.model

import java.io.Serializable

class ResourcesItem : Serializable
