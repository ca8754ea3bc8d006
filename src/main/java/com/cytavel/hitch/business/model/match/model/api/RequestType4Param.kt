package com.cytavel.hitch.business.model.match.model.api

import java.io.Serializable

/** List by the driver's common route ([journeyLineId]) in a time range. */
data class RequestType4Param(
    var journeyLineId: String = "",
    var timeRange: Int = 0
) : Serializable
