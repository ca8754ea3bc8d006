/*
 * Describes a route address with string coordinates, long and short address text, region and POI
 * fields, and converts it to and from map types. Equality and hashing cover every constructor
 * field plus bizArea, so two addresses that differ only in bizArea are unequal. The companion
 * turns an address into a VehicleLatLng, and builds one from a reverse-geocode result plus the
 * queried coordinates.
 */
package com.cytavel.freight.model

import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class FreightRouteAddr(
    var lon: String = "",
    var lat: String = "",
    var longAddr: String = "",
    var shortAddr: String = "",
    var cityCode: String = "",
    var cityName: String = "",
    var adCode: String = "",
    var adName: String = "",
    var poiId: String = "",
    var poiInfo: String = "",
    var recommend: Boolean = false,
    var source: Int = 0,
    var streetInfo: String = "",
    var addrType: Int = 0,
) : Serializable {
    /**
     * Outside the primary constructor, so it starts empty and must be assigned after construction.
     */
    var bizArea: String = ""

    // bizArea takes part in equality even though it is not a constructor parameter
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact runtime classes rejects null and any subclass instance.
        if (javaClass != other?.javaClass) return false
        other as FreightRouteAddr
        if (lon != other.lon) return false
        if (lat != other.lat) return false
        if (longAddr != other.longAddr) return false
        if (shortAddr != other.shortAddr) return false
        if (cityCode != other.cityCode) return false
        if (cityName != other.cityName) return false
        if (adCode != other.adCode) return false
        if (adName != other.adName) return false
        if (poiId != other.poiId) return false
        if (poiInfo != other.poiInfo) return false
        if (recommend != other.recommend) return false
        if (source != other.source) return false
        if (streetInfo != other.streetInfo) return false
        if (addrType != other.addrType) return false
        if (bizArea != other.bizArea) return false
        return true
    }

    /**
     * Folds the same fields as equals, in the same order, so equal objects hash alike; Int fields
     * are added directly and overflow just wraps.
     */
    override fun hashCode(): Int {
        var result = lon.hashCode()
        result = 31 * result + lat.hashCode()
        result = 31 * result + longAddr.hashCode()
        result = 31 * result + shortAddr.hashCode()
        result = 31 * result + cityCode.hashCode()
        result = 31 * result + cityName.hashCode()
        result = 31 * result + adCode.hashCode()
        result = 31 * result + adName.hashCode()
        result = 31 * result + poiId.hashCode()
        result = 31 * result + poiInfo.hashCode()
        result = 31 * result + recommend.hashCode()
        result = 31 * result + source
        result = 31 * result + streetInfo.hashCode()
        result = 31 * result + addrType
        result = 31 * result + bizArea.hashCode()
        return result
    }

    companion object {
        fun addrToVehicleLatLng(addr: FreightRouteAddr): VehicleLatLng {
            with(addr) {
                // Coordinates that don't parse fall back to 0.0, so a lat of "" yields 0.0; poiId
                // becomes the addressCode.
                return VehicleLatLng(lat = lat.toDoubleOrNull() ?: 0.0, lng = lon.toDoubleOrNull() ?: 0.0, addressCode = poiId)
            }
        }

        /**
         * The !! throws when the result has no reGeoAddress.
         */
        fun geoCodeResultToAddr(result: HLReGeoCodeResult, lat: String, lon: String): FreightRouteAddr {
            val addressBean = result.reGeoAddress!!
            // nearest POI first
            val poi = addressBean.pois.filterNotNull().sortedBy { it.distance }.firstOrNull()
            return FreightRouteAddr().also {
                // Coordinates come from the caller's arguments, not from the geocode result.
                it.lat = lat
                it.lon = lon
                it.longAddr = addressBean.formatAddress
                // With no non-null POI, the short address repeats the formatted address and poiId
                // stays empty.
                it.shortAddr = poi?.name ?: addressBean.formatAddress
                it.cityCode = addressBean.cityCode
                it.cityName = addressBean.cityName
                it.adCode = addressBean.adCode
                it.poiId = poi?.poiID ?: ""
            }
        }
    }
}
