package com.cytavel.hitch.business.express.cancel.model

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail

/** The cancel prompt of an order was closed without a new journey: the order and, on the driver side, its trip. */
class ExpressOrderCancelMsg(val orderGuid: String, val driverOrderDetail: DriverOrderDetail?)
