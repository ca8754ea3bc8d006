package com.cytavel.userbundle.business.orderlist.model

import java.io.Serializable

/**
 * A small label on an order card, e.g. "Refunded".
 */
data class OrderTagsItem(
    var text: String = "",
    var textColor: String = "#FF5600"
) : Serializable
