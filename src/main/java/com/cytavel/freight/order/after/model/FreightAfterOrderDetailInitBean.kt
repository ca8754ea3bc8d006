/*
 * Bundles both journey GUIDs with the order status and sub-business type; all four are required,
 * non-null and mutable.
 */
package com.cytavel.freight.order.after.model

import com.cytavel.freight.base.BaseCTIRequestModel

class FreightAfterOrderDetailInitBean(
    var passengerJourneyGuid: String,
    var driverJourneyGuid: String,
    var orderStatus: Int, //订单状态
    var subBizType: Int//子业务线分类
) : BaseCTIRequestModel()
