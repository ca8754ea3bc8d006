/*
 * Holds recommended stops, the main and extra AOI info, and the data source.
 */
package com.cytavel.map.model.recommend

data class SmartRecommendData(
    var recommendStopsResultList: ArrayList<SmartRecommendPoint> = arrayListOf(),
    var aoiInfo: AoiInfo? = null, var source: String = "",
    var otherAoiInfos: ArrayList<AoiInfo> = arrayListOf()
)
