package com.cytavel.freight.net.model.response

/**
 * Only the two journey ids can be null. Unset status is -1 and journeyType defaults to 2.
 */
data class OrderInfo(
        val driverJourneyGuid: String? = null,
        val passengerJourneyGuid: String? = null,
        val driverId: String = "",
        val passengerId: String = "",
        val orderStatus: Int = -1,
        val planStartTime: String = "",
        val journeyType: Int = 2,
) {
    // the no-arg form starts with an empty driver journey id instead of null
    constructor() : this("")
}
