package com.cytavel.hitch.business.model.report.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The journeys whose route the app records. */
@ActionValue("hitch.common.recordJourneyList")
class GetRecordJourneyListRequest : HitchApiModel()
