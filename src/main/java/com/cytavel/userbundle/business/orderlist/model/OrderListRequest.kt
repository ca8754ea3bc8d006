/*
 * Carries lastOrderId, pageSize (20 by default) and orderStatus as the parameters of the request
 * named in its @ActionValue.
 */
package com.cytavel.userbundle.business.orderlist.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("platform.user.order.list")
class OrderListRequest(
    var lastOrderId: String = "",
    var pageSize: Int = 20,
    var orderStatus: String = "") : BaseApiModel()
