package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The tags a sender may give a driver when rating. */
@ActionValue("hitch.deliver.passenger.evaluateTags")
class ExpressEvaluateTagRequest : HitchApiModel()
