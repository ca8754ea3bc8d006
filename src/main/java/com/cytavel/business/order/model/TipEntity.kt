package com.cytavel.business.order.model

import java.io.Serializable

/** A notice above an order list; colours as "#RRGGBB", null for the page's own. */
class TipEntity : Serializable {
    var text: String? = null
    var textColor: String? = null
    var bgColor: String? = null
    var icon: String? = null
}
