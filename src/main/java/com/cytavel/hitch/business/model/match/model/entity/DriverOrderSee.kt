package com.cytavel.hitch.business.model.match.model.entity

import java.io.Serializable

/** An order the driver has seen in the list. */
data class DriverOrderSee(var guid: String = "", var journeyId: String = "") : Serializable
