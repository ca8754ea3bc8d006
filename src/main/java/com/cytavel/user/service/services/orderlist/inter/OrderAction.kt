package com.cytavel.user.service.services.orderlist.inter

import android.content.Context

/** What a tap on an order of one business (its order type in the order list) does. */
interface OrderAction {
    val bizCode: Int

    fun doAction(context: Context, event: OrderClickEvent, eventData: Map<String, Any>)
}
