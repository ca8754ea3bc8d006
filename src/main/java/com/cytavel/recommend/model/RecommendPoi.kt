package com.cytavel.recommend.model

/** A recommended pickup place as the pages pass it around (map and real coordinates). */
interface IRecommendPoi {
    val mapLat: Double
    val mapLon: Double
    val lat: Double
    val lon: Double
    val longAddr: String?
    val shortAddr: String?
    val adCode: String?
    val cityCode: String?
    val cityName: String?
    val poiId: String?
    val poiType: String?
    val originalShortAddr: String?
}

data class RecommendPoi(
    override val mapLat: Double = 0.0,
    override val mapLon: Double = 0.0,
    override val lat: Double = 0.0,
    override val lon: Double = 0.0,
    override val longAddr: String? = null,
    override val shortAddr: String? = null,
    override val adCode: String? = null,
    override val cityCode: String? = null,
    override val cityName: String? = null,
    override val poiId: String? = null,
    override val poiType: String? = null,
    override val originalShortAddr: String? = null
) : IRecommendPoi
