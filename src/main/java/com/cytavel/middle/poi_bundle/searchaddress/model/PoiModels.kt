package com.cytavel.middle.poi_bundle.searchaddress.model

import java.io.Serializable

/** What an address search is for: the trip's start or end, or the user's home or company. */
enum class SearchType(val type: Int) {
    START(1),
    END(2),
    HOME(3),
    COMPANY(4);

    companion object {
        fun of(type: Int): SearchType? = values().firstOrNull { it.type == type }
    }
}

/** An address the user chose or searched before: its POI, place and city. */
data class SearchHisInfo(
    var name: String? = null,
    var address: String? = null,
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var cityCode: String? = null,
    var cityName: String? = null,
    var adCode: String? = null,
    var adName: String? = null,
    var poiId: String? = null,
    var addrType: Int = 0,
    var recommend: Boolean = false,
    var type: Int = 0,
    /** The places inside this one (gates, terminals) the search listed under it. */
    var subPois: List<SearchHisInfo> = emptyList(),
    /** The business area, the distance text and whether it is in the user's city, as the search result gave them. */
    var businessArea: String? = null,
    var distance: String? = null,
    var inCity: Boolean = true,
    /** The saved address' id, for a place from the user's history. */
    var id: String? = null
) : Serializable

/** One result of an address search (what the search page answers, extra "key.search.result"). */
data class SearchResultItem(
    var name: String? = null,
    var address: String? = null,
    var lat: String? = null,
    var lng: String? = null,
    var cityCode: String? = null,
    var cityName: String? = null,
    var adCode: String? = null,
    var adName: String? = null,
    var poiId: String? = null,
    var businessArea: String? = null,
    var distance: String? = null,
    var addrType: Int = 0,
    var recommend: Boolean = false,
    var inCity: Boolean = true,
    var type: Int = 0
) : Serializable {

    fun toHisInfo(): SearchHisInfo = SearchHisInfo(
        name, address, lat?.toDoubleOrNull() ?: 0.0, lng?.toDoubleOrNull() ?: 0.0, cityCode, cityName, adCode,
        adName, poiId, addrType, recommend, type
    )
}

/** A city the search is in. */
data class CityInfo(
    var cityName: String? = null,
    var cityCode: String? = null,
    var adCode: String? = null
) : Serializable

/** The kinds of common addresses. */
enum class CommonAddressType {
    Home,
    Company,
    Star
}

/** A common address of the user; [isSet] false for the "set it" entry of a kind with none, [order] sorts them. */
data class PoiCommonAddressInfo(
    var id: String? = null,
    var poiId: String? = null,
    var shortAddr: String? = null,
    var longAddr: String? = null,
    var lat: String? = null,
    var lon: String? = null,
    var cityCode: String? = null,
    var adCode: String? = null,
    var type: CommonAddressType = CommonAddressType.Star,
    var isSet: Boolean = false,
    var order: Int = 0,
    var cityName: String? = null
) : Serializable

/** The user's common addresses: home, company and the starred ones. */
data class PoiCommonAddressResponse(
    var homeAddress: PoiCommonAddressInfo? = null,
    var companyAddress: PoiCommonAddressInfo? = null,
    var collectedAddressList: List<PoiCommonAddressInfo>? = null
) : Serializable
