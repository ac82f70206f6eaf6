/*
 * An empty class that declares no properties, constructors or supertypes.
 */
package com.ky.shanbei.model

class SignInBean
