package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail

/** A driver order detail was loaded and shown. */
class OrderDriverDetailEvent(val orderDetail: DriverOrderDetail)
