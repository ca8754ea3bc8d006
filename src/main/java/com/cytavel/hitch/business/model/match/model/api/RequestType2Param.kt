package com.cytavel.hitch.business.model.match.model.api

import java.io.Serializable

/** List around a point or area of a city (in-city orders), with filters. */
data class RequestType2Param(
    var lon: String? = null,
    var lat: String? = null,
    var cityCode: String = "",
    var adCode: String = "",
    var endAdCode: String = "",
    var filters: ArrayList<Filters>? = null,
    var endPoiName: String? = null,
    var cityName: String? = null,
    var searchText: String? = null,
    var commercialAreaText: String? = null,
    var typeList: ArrayList<Int>? = null,
    var poolSortMethod: Int? = null,
    var routePlanKey: String? = null,
    var startInfo: AddressInfo? = null,
    var endInfo: AddressInfo? = null
) : Serializable
