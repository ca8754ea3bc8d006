package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** The kinds of goods that may be sent. */
@ActionValue("hitch.deliver.passenger.goodsType")
class GetGoodsTypeReq : HitchApiModel()
