package com.cytavel.business.order.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** The tabs of the order list page. */
@ActionValue("platform.order.tabs")
class OrderTabsRequest : BaseApiModel()

/** A page of the orders of business [bizType] (1-based [pageIndex]). */
@ActionValue("platform.order.myOrders")
class MyOrderListRequest(
    var bizType: String? = null,
    var pageIndex: Int = 1,
    var pageSize: Int = 20
) : BaseApiModel()

/** The newest state of one order. */
@ActionValue("platform.order.detail")
class OrderDetailRequest(var orderId: String? = null) : BaseApiModel()

/** A page of the new-style order list. */
@ActionValue("platform.order.newOrders")
class NewOrderListRequest(
    var pageIndex: Int = 1,
    var pageSize: Int = 20
) : BaseApiModel()
