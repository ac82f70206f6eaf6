/*
 * An empty class with no properties and no supertype of its own.
 */
package com.ky.shanbei.model

class ResourceItem
