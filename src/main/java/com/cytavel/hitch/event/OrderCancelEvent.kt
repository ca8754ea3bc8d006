package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail

/** An order was cancelled: its guid and, for a driver, the driver order it belonged to. */
class OrderCancelEvent(val orderGuid: String, val driverOrderDetail: DriverOrderDetail?)
