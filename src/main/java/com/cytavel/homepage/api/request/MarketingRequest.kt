/*
 * Builds the "user.homepage.marketing" request. Unless the caller passes its own values, adCode
 * and cityCode come from LocationManager's current values, read when the object is created.
 */
package com.cytavel.homepage.api.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.homepage.marketing")
class MarketingRequest(val adCode: String? = LocationManager.getInstance().getCurrentAdCode(), val cityCode: String? = LocationManager.getInstance().getCurrentCityCode()):BaseApiModel()
