package com.cytavel.hitch.business.model.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.google.gson.Gson
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * A place of a hitch trip as the pages keep it: coordinates as text, names and codes. It travels
 * between pages as a Parcelable (written as its JSON form).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchRouteAddress(
    var lon: String? = "",
    var lat: String? = "",
    var longAddress: String? = "",
    var shortAddress: String? = "",
    var cityCode: String? = "",
    var cityName: String? = "",
    var adCode: String? = "",
    var poiId: String? = "",
    var addrType: Int = 0,
    var recommend: Boolean = false,
    var adName: String? = "",
    var bizArea: String? = "",
    var poiType: String? = "",
    var recommendName: String? = "",
    var originalShortAddr: String? = "",
    var isOpenSfc: Boolean? = null
) : Parcelable, Serializable {

    /** A place picked on the search page: [address] is its full address, [name] its short one. */
    constructor(
        lng: String?,
        lat: String?,
        address: String?,
        name: String?,
        cityCode: String?,
        cityName: String?,
        adCode: String?,
        poiId: String?
    ) : this(lon = lng, lat = lat, longAddress = address, shortAddress = name, cityCode = cityCode,
        cityName = cityName, adCode = adCode, poiId = poiId)

    /** Coordinates, city and both names are all known. */
    fun isComplete(): Boolean = !lon.isNullOrEmpty() && !lat.isNullOrEmpty() && !cityCode.isNullOrEmpty() &&
            !shortAddress.isNullOrEmpty()

    fun toSearchHisInfo(): SearchHisInfo = SearchHisInfo().also {
        it.lat = lat?.toDoubleOrNull() ?: 0.0
        it.lng = lon?.toDoubleOrNull() ?: 0.0
        it.addrType = addrType
        it.adCode = adCode
        it.adName = adName
        it.cityCode = cityCode
        it.cityName = cityName
        it.name = shortAddress
        it.address = longAddress
        it.poiId = poiId
        it.recommend = recommend
    }

    fun toVehiclePoi(): VehiclePoi = VehiclePoi().also {
        it.poiId = poiId.orEmpty()
        it.lat = lat?.toDoubleOrNull() ?: 0.0
        it.lon = lon?.toDoubleOrNull() ?: 0.0
        it.mapLat = it.lat
        it.mapLon = it.lon
        it.shortAddr = shortAddress.orEmpty()
        it.longAddr = longAddress.orEmpty()
        it.originalShortAddr = originalShortAddr.orEmpty()
        it.cityCode = cityCode.orEmpty()
        it.cityName = cityName.orEmpty()
        it.adCode = adCode.orEmpty()
        it.adName = adName.orEmpty()
        it.recommend = recommend
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object {
        /** The address a search answered. */
        @JvmStatic
        fun fromSearchHisInfo(info: SearchHisInfo): HitchRouteAddress = HitchRouteAddress().also {
            it.lat = info.lat.toString()
            it.lon = info.lng.toString()
            it.addrType = info.addrType
            it.adCode = info.adCode
            it.adName = info.adName
            it.cityCode = info.cityCode
            it.cityName = info.cityName
            it.shortAddress = info.name
            it.longAddress = info.address
            it.poiId = info.poiId
            it.recommend = info.recommend
        }

        @JvmField
        val CREATOR: Parcelable.Creator<HitchRouteAddress> = object : Parcelable.Creator<HitchRouteAddress> {
            override fun createFromParcel(parcel: Parcel): HitchRouteAddress =
                Gson().fromJson(parcel.readString(), HitchRouteAddress::class.java) ?: HitchRouteAddress()

            override fun newArray(size: Int): Array<HitchRouteAddress?> = arrayOfNulls(size)
        }
    }
}
