package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** One page of the sender's parcel orders, newest first, from [offset]. */
@ActionValue("hitch.deliver.passenger.historyList")
class ExpressOrderHistoryReq(var offset: Int = 0, var pageSize: Int = 20) : HitchApiModel()
