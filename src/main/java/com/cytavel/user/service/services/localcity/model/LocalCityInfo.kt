package com.cytavel.user.service.services.localcity.model

import com.amap.api.location.AMapLocation
import java.io.Serializable

/**
 * The city the user is in: its codes, name and the point it was located at (coordinates as text). [adName] is the
 * district's name; [source] tells whether the city was located or picked by hand; [lastCityName] is the city shown
 * before a located city replaced one picked by hand.
 */
data class LocalCityInfo(
    var cityCode: String? = null,
    var cityName: String? = null,
    var adCode: String? = null,
    var latitude: String? = null,
    var longitude: String? = null
) : Serializable {

    var adName: String? = null
    var source: Int = SOURCE_LOCATED
    /** Whether the city follows the location (the home page's city handling is on). */
    var locationEnabled: Boolean = true
    var lastCityName: String? = null

    fun isManualSwitchSource(): Boolean = source == SOURCE_MANUAL

    companion object {
        const val SOURCE_LOCATED = 0
        const val SOURCE_MANUAL = 1

        /** The located city of [location]. */
        @JvmStatic
        fun createLocalCity(location: AMapLocation, locationEnabled: Boolean): LocalCityInfo =
            LocalCityInfo(location.cityCode, location.city, location.adCode,
                location.latitude.toString(), location.longitude.toString()).apply {
                adName = location.district
                source = SOURCE_LOCATED
                this.locationEnabled = locationEnabled
            }
    }
}
