package com.cytavel.userbundle.business.orderlist.presenter

import android.content.Context
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.business.order.NewOrderListServiceManager
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent
import com.cytavel.userbundle.business.orderlist.model.Order

/**
 * Opens an order: its page when it names one, else the business that owns its type.
 */
internal fun openOrder(context: Context, order: Order) {
    val url = order.url
    if (!url.isNullOrEmpty()) {
        WebStarter.with(context).setUrl(url).start()
        return
    }
    NewOrderListServiceManager.getOrderActions()[order.businessType]
        ?.doAction(context, OrderClickEvent.ITEM_CLICK, order.businessParams ?: Model())
}
