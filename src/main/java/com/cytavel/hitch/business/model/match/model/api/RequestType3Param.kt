/*
 * Carries the parameters of one request: a position, start and end city and area codes, and
 * optional filters, end area codes, sort method, route plan key and address details.
 */
package com.cytavel.hitch.business.model.match.model.api

import java.util.ArrayList

/**
 * Strings default to empty and optional fields to null.
 */
data class RequestType3Param(var lon: String = "",
                             var lat: String = "",
                             var cityCode: String = "",
                             var adCode: String = "",
                             var endCityCode: String = "",
                             var endAdCode: String = "",
                             var filters: ArrayList<Filters>? = null,
                             var endAdCodeList: ArrayList<String>? = null,
                             var poolSortMethod: Int? = null,
                             var routePlanKey: String? = null,
                             var startInfo: AddressInfo? = null,
                             var endInfo: AddressInfo? = null)
