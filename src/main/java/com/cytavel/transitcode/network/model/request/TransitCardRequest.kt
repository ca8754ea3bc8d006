/*
 * Card-info request that reads adCode and cityCode from LocationManager once, at construction, and
 * a reused instance keeps those values.
 */
package com.cytavel.transitcode.network.model.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("scan.bus.card.info")
class TransitCardRequest: BaseApiModel() {
    val adCode= LocationManager.getInstance().getCurrentAdCode()
    val cityCode = LocationManager.getInstance().getCurrentCityCode()
}
