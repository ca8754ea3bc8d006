package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.model

import java.io.Serializable

/**
 * What the auto-accept settings page starts from: the saved match rate ([savedProgress]), whether
 * the trip crosses cities, the trip's rate and the rate the page was opened with, and the trip.
 */
data class HitchAutoReceiverOrderPageInitModel(
    val savedProgress: Int?,
    val hasCrossCity: Boolean,
    val hitchRate: Int?,
    val progress: Int?,
    val driverJourneyGuid: String?
) : Serializable
