package com.cytavel.userbundle.business.orderlist.model

import java.io.Serializable

/**
 * One line of an order card: an optional icon and a text. isEmpty marks a line with nothing to
 * show.
 */
data class OrderContentItem(
    var icon: String = "",
    var text: String = "",
    var isEmpty: Boolean = false
) : Serializable
