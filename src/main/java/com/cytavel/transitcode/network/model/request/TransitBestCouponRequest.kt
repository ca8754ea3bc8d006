/*
 * Request for the scan.bus.best.coupon action, carrying an optional cityCode that defaults to
 * empty.
 */
package com.cytavel.transitcode.network.model.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("scan.bus.best.coupon")
class TransitBestCouponRequest(
    var cityCode: String? = ""
) : BaseApiModel()
