package com.cytavel.userbundle.business.traveldata.model.entity

/**
 * The user's riding figures shown on the "me" tab.
 */
class TravelDataEntranceInfo {
    var title: String? = null
    var mileage: String? = null
    var rideCount: String? = null
    var url: String? = null
}
