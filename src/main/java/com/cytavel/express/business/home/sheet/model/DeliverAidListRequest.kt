/*
 * Request model tagged with the deliver-aid-list action, adding no fields to HitchApiModel.
 */
package com.cytavel.express.business.home.sheet.model

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.deliver.passenger.getDeliverAidList")
class DeliverAidListRequest: HitchApiModel()
