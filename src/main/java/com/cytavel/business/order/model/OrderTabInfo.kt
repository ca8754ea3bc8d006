package com.cytavel.business.order.model

import java.io.Serializable

/** One tab of the order list: a business ([type] its business code) or an order status. */
class OrderTabInfo(var name: String? = null, var type: Int = 0) : Serializable
