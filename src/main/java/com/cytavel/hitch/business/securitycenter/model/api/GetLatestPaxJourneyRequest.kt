package com.cytavel.hitch.business.securitycenter.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The passenger's latest journey (for a police report). */
@ActionValue("hitch.passenger.latestJourney")
class GetLatestPaxJourneyRequest : HitchApiModel()
