package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The tags a rater may give when rating ([businessType] of the rater: 1 sender, 2 driver). */
@ActionValue("hitch.deliver.passenger.evaluateTags")
class ExpressEvaluateTagRequest(var businessType: Int = 1) : HitchApiModel()
