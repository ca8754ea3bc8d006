package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

/** One quick filter of the driver's order list: its group type, name, code, value and whether it is checked. */
class QuickFilterInfo : Serializable {
    var type: Int = 0
    var name: String? = null
    var code: String? = null
    var value: String? = null
    var isChecked: Boolean = false
}
