package com.cytavel.middle.poi_bundle.search.model

import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import java.io.Serializable

/** The city (and place) a search starts from. */
data class PoiCityInfo(
    var cityName: String? = null,
    var cityCode: String? = null,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var poiName: String? = null
) : Serializable

/** The search box: its hint and the name it starts with. */
data class PoiInputInfo(
    var defaultHint: String? = null,
    var defaultPoiName: String? = null
) : Serializable

/** Hears the POI the user chose (and may take a tap on a result itself: true when it did). */
interface PoiChangerListener {
    fun onPoiChooseFinish(searchResultItem: SearchResultItem?, businessName: String?)
    fun onPoiItemClick(searchResultItem: SearchResultItem?): Boolean = false
}

/** How a POI search page is set up; see [Builder]. */
class PoiModuleConfig private constructor(val poiInitConfig: PoiInitConfig) {

    /** The search's settings: business, box, city level and city, search type, page type, carpool. */
    class PoiInitConfig {
        var businessName: Int = 0
        var poiInputInfo: PoiInputInfo? = null
        var cityLevel: Int = 0
        var poiCityInfo: PoiCityInfo? = null
        var searchType: Int = 0
        var pageType: Int = 0
        var showRecommendList: Boolean = true
        var carPool: Int = 0
        var poiChangerListener: PoiChangerListener? = null

        /** 1 for a carpool search (map of its own), else 0. */
        fun isCarPool(): Int = carPool
    }

    class Builder {
        private val config = PoiInitConfig()

        fun setBusinessName(businessName: Int) = apply { config.businessName = businessName }
        fun setPoiInputInfo(info: PoiInputInfo?) = apply { config.poiInputInfo = info }
        fun setCityLevel(level: Int) = apply { config.cityLevel = level }
        fun setPoiCityInfo(info: PoiCityInfo?) = apply { config.poiCityInfo = info }
        fun setSearchType(type: Int) = apply { config.searchType = type }
        fun setPageType(type: Int) = apply { config.pageType = type }
        fun setShowRecommendList(show: Boolean) = apply { config.showRecommendList = show }
        fun setCarPool(carPool: Int) = apply { config.carPool = carPool }
        fun setPoiChangerListener(listener: PoiChangerListener?) = apply { config.poiChangerListener = listener }
        fun build(): PoiModuleConfig = PoiModuleConfig(config)
    }
}
