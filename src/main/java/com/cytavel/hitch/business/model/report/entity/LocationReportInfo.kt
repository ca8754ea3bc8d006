package com.cytavel.hitch.business.model.report.entity

import java.io.Serializable

/** A recorded position of a journey. */
data class LocationReportInfo(
    var paxJourneyId: String? = null,
    var orderType: Int = 0,
    var createTime: Long = 0L,
    var productType: Int = 0,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0
) : Serializable
