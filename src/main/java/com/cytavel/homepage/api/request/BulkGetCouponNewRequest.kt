/*
 * Carries activityCode, cityCode, adCode, packageCode and prizeCode as a BaseApiModel; all five
 * are nullable, have no defaults and must each be passed.
 */
package com.cytavel.homepage.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("homepage.activity.prize.award")
class BulkGetCouponNewRequest(
    val activityCode: String?,
    val cityCode: String?,
    val adCode: String?,
    val packageCode: String?,
    val prizeCode: String?
) : BaseApiModel()
