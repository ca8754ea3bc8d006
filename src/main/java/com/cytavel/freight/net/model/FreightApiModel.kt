/*
 * Base request model that fills each new instance with the current latitude, longitude, city code
 * and ad code.
 */
package com.cytavel.freight.net.model

import com.cytavel.freight.util.getAdCode
import com.cytavel.freight.util.getCityCode
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.BaseApiModel

open class FreightApiModel : BaseApiModel() {

    /**
     * Captured when the object is constructed, not when it is sent; the open vars can be
     * reassigned.
     */
    open var lat: String = LocationManager.getInstance().getCurrentLatLng().latitude.toString()
    open var lon: String = LocationManager.getInstance().getCurrentLatLng().longitude.toString()
    open var cityCode: String = getCityCode()
    open var adCode: String = getAdCode()
}
