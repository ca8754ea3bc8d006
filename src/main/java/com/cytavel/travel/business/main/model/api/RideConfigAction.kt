/*
 * Request model for the ride configuration action; city and ad codes are captured at construction,
 * so later location changes are not reflected.
 */
package com.cytavel.travel.business.main.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@Deprecated("this class is deprecated!")
@ActionValue("client.init.getRideConfig")
class RideConfigAction : BaseApiModel() {

    var cityCode: String? = LocationManager.getInstance().currentCityCode

    var adCode: String? = LocationManager.getInstance().currentAdCode
}
