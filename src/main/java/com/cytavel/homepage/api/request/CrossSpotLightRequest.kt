/*
 * Request model whose adCode and cityCode default to LocationManager's current values, read once
 * at construction, while channelId defaults to "4" and the other codes to empty strings.
 */
package com.cytavel.homepage.api.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("homepage.cross.spotLight")
class CrossSpotLightRequest(
        var channelId: String? = "4",
        val adCode: String? = LocationManager.getInstance().getCurrentAdCode(),
        val cityCode: String? = LocationManager.getInstance().getCurrentCityCode(),
        val activityCode: String? = "",
        val businessType: String? = "",
        var sceneNumber: String? = ""
) : BaseApiModel()
