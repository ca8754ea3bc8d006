package com.cytavel.routerprotocol.service.express.services

/** Checks of delivery addresses. */
interface IAddressService {
    /** Whether the straight distance between the two points is over the delivery limit, with the text to show when it is. */
    fun isOverDistance(startLon: String, startLat: String, endLon: String, endLat: String): Pair<Boolean, String>
}
