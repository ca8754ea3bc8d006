package com.cytavel.hitch.business.main.passenger.model.entity

import java.io.Serializable

/** An order as the passenger home reports it in analytics: its guid and status. */
data class UbtOrderInfo(val orderGuid: String?, val orderStatus: String?) : Serializable
