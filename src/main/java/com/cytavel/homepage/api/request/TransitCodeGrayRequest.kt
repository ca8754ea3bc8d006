/*
 * Default arguments read LocationManager's current area and city codes when each instance is
 * built, so a request keeps the location from that moment.
 */
package com.cytavel.homepage.api.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("bus.top.display")
class TransitCodeGrayRequest(
    val adCode: String? = LocationManager.getInstance().getCurrentAdCode(),
    val cityCode: String? = LocationManager.getInstance().getCurrentCityCode()
):BaseApiModel()
