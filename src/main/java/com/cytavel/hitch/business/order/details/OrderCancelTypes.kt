package com.cytavel.hitch.business.order.details

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.cancel.config.OrderCancelType

/** How the passenger's trip was cancelled (null when it was not, or the number is unknown). */
fun DriverPaxJourney.getCancelType(): OrderCancelType? = OrderCancelType.of(cancelType)

/** How the passenger's order was cancelled (null when it was not, or the number is unknown). */
@JvmName("orderCancelTypeOf")
fun PassengerOrderDetail.getOrderCancelType(): OrderCancelType? = OrderCancelType.of(cancelType)

fun getOrderCancelType(detail: PassengerOrderDetail): OrderCancelType? = detail.getOrderCancelType()
