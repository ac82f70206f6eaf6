/*
 * Inherits id, name and isSelect from DropDownItem and adds nothing.
 */
package com.ky.shanbei.model

class Interest : DropDownItem()
