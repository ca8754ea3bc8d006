package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail

/** The server pushed a change of one of the passenger's orders. */
class OrderPassengerTcpEvent(private val entity: PassengerOrderDetail) {
    fun getEntity(): PassengerOrderDetail = entity
}
