package com.cytavel.pegasus.ecommerce.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** A page of the goods feed placed by [senseKey], for the user's city. */
@ActionValue("homepage.goods.module")
class ECommerceFeedRequest(
    var senseKey: String,
    var pageNo: Int,
    var pageSize: Int = 20,
    var cityCode: String = "",
    var adCode: String = ""
) : BaseApiModel()
