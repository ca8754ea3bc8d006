package com.cytavel.userbundle.business.orderlist.model

/**
 * A tab of the order pages: its title and the order type (business or status) it lists.
 */
data class OrderTabInfo(var name: String, var type: Int)
