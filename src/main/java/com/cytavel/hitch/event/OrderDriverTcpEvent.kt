package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail

/** The server pushed a change of one of the driver's orders. */
class OrderDriverTcpEvent(val driverOrder: DriverOrderDetail)
