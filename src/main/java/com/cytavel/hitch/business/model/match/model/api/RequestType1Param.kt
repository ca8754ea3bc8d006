package com.cytavel.hitch.business.model.match.model.api

import java.io.Serializable

/** List by driver order ([driverJourneyGuid]). */
data class RequestType1Param(var driverJourneyGuid: String = "") : Serializable
