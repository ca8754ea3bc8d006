package com.cytavel.hitch.business.model.model.entity

import com.amap.api.maps.model.LatLng
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * A place as the gateway sends it in orders and journeys. [toRouteAddress] and [fromRouteAddress]
 * convert it to and from the pages' [HitchRouteAddress].
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchRouteAddr(
    var lon: String = "",
    var lat: String = "",
    var longAddr: String = "",
    var shortAddr: String = "",
    var cityCode: String = "",
    var cityName: String = "",
    var adCode: String = "",
    var adName: String? = null,
    var poiId: String = "",
    var addrType: Int = 0,
    var recommend: Boolean = false,
    /** The business area of the place. */
    var poiInfo: String? = null
) : Serializable {

    /** The street of the place, for the region note under the address. */
    var streetInfo: String? = null

    @JvmName("shortAddrText")
    fun getShortAddr(): String = shortAddr

    companion object {
        @JvmStatic
        fun toRouteAddress(addr: HitchRouteAddr?): HitchRouteAddress? {
            addr ?: return null
            return HitchRouteAddress(
                lon = addr.lon, lat = addr.lat, longAddress = addr.longAddr, shortAddress = addr.shortAddr,
                cityCode = addr.cityCode, cityName = addr.cityName, adCode = addr.adCode, poiId = addr.poiId,
                addrType = addr.addrType, recommend = addr.recommend, adName = addr.adName, bizArea = addr.poiInfo
            )
        }

        @JvmStatic
        fun fromRouteAddress(address: HitchRouteAddress?): HitchRouteAddr? {
            address ?: return null
            return HitchRouteAddr(
                lon = address.lon.orEmpty(), lat = address.lat.orEmpty(), longAddr = address.longAddress.orEmpty(),
                shortAddr = address.shortAddress.orEmpty(), cityCode = address.cityCode.orEmpty(),
                cityName = address.cityName.orEmpty(), adCode = address.adCode.orEmpty(), adName = address.adName,
                poiId = address.poiId.orEmpty(), addrType = address.addrType, recommend = address.recommend,
                poiInfo = address.bizArea
            )
        }

        /** The place's point; text that does not parse counts as 0. */
        @JvmStatic
        fun getLatLon(addr: HitchRouteAddr): LatLng =
            LatLng(addr.lat.toDoubleOrNull() ?: 0.0, addr.lon.toDoubleOrNull() ?: 0.0)
    }
}
