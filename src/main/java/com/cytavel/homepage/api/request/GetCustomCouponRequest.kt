/*
 * Builds the "activity.dispatcher.distribute" request. Unlike GetCustomCouponNewRequest, param
 * here is a plain string rather than a typed object.
 */
package com.cytavel.homepage.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("activity.dispatcher.distribute")
class GetCustomCouponRequest(val activityCode: String?, val methodName: String?, val param: String?): BaseApiModel()
