/*
 * Like Interest, it inherits id, name and isSelect from DropDownItem.
 */
package com.ky.shanbei.model

class Profession : DropDownItem()
