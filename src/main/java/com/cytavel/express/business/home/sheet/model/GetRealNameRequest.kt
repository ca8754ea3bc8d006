/*
 * Request model tagged with the real-name action, adding no fields to HitchApiModel.
 */
package com.cytavel.express.business.home.sheet.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.deliver.passenger.getRealName")
class GetRealNameRequest: HitchApiModel()
