package com.cytavel.user.service.services.orderlist

import com.cytavel.user.service.services.orderlist.inter.IOrderHistoryPage

/**
 * Where modules register the pages of the order history (by order type).
 */
interface IOrderListService {
    fun registerOrderPage(page: IOrderHistoryPage)
}
