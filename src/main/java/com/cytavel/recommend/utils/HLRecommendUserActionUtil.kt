/*
 * Turns a recommended point and/or a map location fix into a JSON string of user-action features,
 * and keeps a module-wide action-type string beside it. The recommended point is copied in first
 * and the location fields are written over it, so with both present the location's coordinates,
 * codes and address win. Each branch that picks a source tag also resets the shared action type,
 * so readers should only call the getters after building the JSON.
 */
package com.cytavel.recommend.utils

import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.recommend.model.RecommendPoi
import com.cytavel.recommend.model.RecommendUserActionFeatureData

object HLRecommendUserActionUtil {

    /**
     * Shared singleton state: it holds "3" until buildActionJson or setActionType first changes
     * it, and nothing in this object switches it back.
     */
    private var actionType = "3"

    fun getActionType(): String {
        return actionType
    }

    /**
     * Runs the steps in a fixed order: the POI, then the location, then the fallback. Later steps
     * overwrite earlier ones, and with a null poi, a null location and isNeedDefault false, the
     * JSON still comes out, just without a fromType.
     */
    fun buildActionJson(poi: RecommendPoi?, location: AMapLocation?, isNeedDefault: Boolean): String {
        var jsonString = ""
        try {
            val data = RecommendUserActionFeatureData()
            if (poi != null) {
                data.mapLat = poi.mapLat
                data.mapLon = poi.mapLon
                data.lat = poi.lat
                data.lon = poi.lon
                data.longAddr = poi.longAddr
                data.shortAddr = poi.shortAddr
                data.adCode = poi.adCode
                data.cityCode = poi.cityCode
                data.cityName = poi.cityName
                data.poiId = poi.poiId
                data.poiType = poi.poiType
                data.address = poi.originalShortAddr
                // The source tag is "2" when a recommended point was given; the location step
                // below leaves it that way.
                data.fromType = "2"
                setActionType("")
            }

            if (location != null) {
                data.poiName = location.poiName
                data.aoiName = location.aoiName
                data.speed = location.speed
                data.bearing = location.bearing.toString()

                data.speed = location.speed
                // These writes replace the lat/lon, adCode, cityCode, cityName and address copied
                // from poi above whenever both inputs are non-null.
                data.lat = location.latitude
                data.lon = location.longitude
                data.adCode = location.adCode
                data.cityCode = location.cityCode
                data.cityName = location.city
                data.description = location.description
                data.province = location.province
                data.buildingId = location.buildingId
                data.street = location.street
                data.streetNum = location.streetNum
                data.buildingId = location.buildingId
                data.course = location.conScenario.toString()
                data.gpsAccuracyStatus = location.gpsAccuracyStatus
                data.locationDetail = location.locationDetail
                data.coordType = location.coordType
                data.accuracy = location.accuracy.toString()
                data.address = location.address

                // 如果没有获取到推荐点，则使用AMapLocation的信息
                if (poi == null) {
                    data.fromType = "1"
                    setActionType("")
                }
            }
            // This runs after the location step, so with no poi and a location present, "1" turns
            // into "3" when isNeedDefault is true.
            if (isNeedDefault && poi == null) { // 兜底处理
                data.fromType = "3"
                setActionType("")
            }
            jsonString =
                GsonUtils.toJson(data)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return jsonString
    }


    fun setActionType(actionType: String) {
        HLRecommendUserActionUtil.actionType = actionType
    }

    /**
     * Reads the same field as getActionType.
     */
    fun getCurrentActionType(): String {
        return actionType
    }

    /** The map the spots are shown on (tracking field "mapsource"): always AMap here. */
    fun getMapSource(): String = MAP_SOURCE_AMAP

    private const val MAP_SOURCE_AMAP = "gaode"
}
