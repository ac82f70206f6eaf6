package com.ky.shanbei.model

/**
 * One option of OptionPickerDialog.
 */
open class DropDownItem {
    var id: Int = 0
    var name: String = ""
    var isSelect: Boolean = false
}
