/*
 * Holds one driver journey's auto-receiver settings as plain values, each with a default such as
 * rate 50 and four seats.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

data class HitchAutoReceiverInfo(
    val type: Int = 0,
    val driverJourneyGuid: String = "",
    val hitchRate: Int = 50,
    val seatCount: Int = 4,
    val acceptTime: Int = 15,
    val phoneNotice: Boolean = false,
    val peerStatus: Int = 1
)
