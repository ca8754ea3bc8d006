package com.cytavel.routerprotocol.service.express.services

import java.io.Serializable

/** A place with its contact, as other modules hand it to the parcel delivery module. */
data class ExpressAddress(
    val contactName: String,
    val contactPhone: String,
    val lon: String,
    val lat: String,
    val longAddress: String,
    val shortAddress: String,
    val cityCode: String,
    val cityName: String,
    val adCode: String
) : Serializable
