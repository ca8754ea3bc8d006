package com.cytavel.hitch.business.model.match.model.api

import java.io.Serializable

/** List by passenger orders already picked ([paxJourneyGuids]). */
data class RequestType5Param(var paxJourneyGuids: List<String>? = null) : Serializable
