package com.cytavel.vehicle.configdata.model.entity

import java.io.Serializable

/** A group of the driver's quick filters: its type and its items. */
class QuickFilters : Serializable {
    var type: Int = 0
    var items: List<Item>? = null

    class Item : Serializable {
        var name: String? = null
        var value: String? = null
        var code: String? = null
    }
}
