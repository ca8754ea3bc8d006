package com.cytavel.user.service.services.orderlist

import com.cytavel.user.service.services.orderlist.inter.IOrderHistoryPage
import com.cytavel.user.service.services.orderlist.inter.OrderAction

/**
 * Where businesses join the order list: a page of their orders (by business code), and what a
 * tap on one of their orders does.
 */
interface IOrderListService {
    fun registerOrderHistoryPage(page: IOrderHistoryPage)

    fun registerOrderAction(action: OrderAction)
}
