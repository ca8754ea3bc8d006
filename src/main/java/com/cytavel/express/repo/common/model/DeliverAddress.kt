/*
 * Holds one location's lon and lat as strings, its address text, city fields, adCode and poiId,
 * all nullable.
 */
package com.cytavel.express.repo.common.model

data class DeliverAddress(
    var lon: String? = null,
    var lat: String? = null,
    var longAddr: String? = null,
    var shortAddr: String? = null,
    var cityCode: String? = null,
    var adCode: String? = null,
    var cityName: String? = null,
    var poiId: String? = null
)
