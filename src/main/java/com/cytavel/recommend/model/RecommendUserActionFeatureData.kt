package com.cytavel.recommend.model

/**
 * What the user did and where the device is, sent with a pickup-spot request so the service can
 * rank the spots ([fromType]: 1 located, 2 a chosen place, 3 the fallback).
 */
class RecommendUserActionFeatureData {
    var mapLat: Double = 0.0
    var mapLon: Double = 0.0
    var lat: Double = 0.0
    var lon: Double = 0.0
    var longAddr: String? = null
    var shortAddr: String? = null
    var address: String? = null
    var adCode: String? = null
    var cityCode: String? = null
    var cityName: String? = null
    var province: String? = null
    var street: String? = null
    var streetNum: String? = null
    var description: String? = null
    var poiId: String? = null
    var poiType: String? = null
    var poiName: String? = null
    var aoiName: String? = null
    var buildingId: String? = null
    var fromType: String? = null
    var speed: Float = 0f
    var bearing: String? = null
    var course: String? = null
    var accuracy: String? = null
    var verticalAccuracy: String? = null
    var gpsAccuracyStatus: Int = 0
    var locationDetail: String? = null
    var coordType: String? = null
}
