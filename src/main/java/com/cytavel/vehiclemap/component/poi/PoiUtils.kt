package com.cytavel.vehiclemap.component.poi

import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.model.RecommendPoi

/** 地图选点 [VehiclePoi] 与推荐上车点 [IRecommendPoi] 互转 */
object PoiUtils {

    @JvmStatic
    fun toRecommendPoi(poi: VehiclePoi): RecommendPoi = RecommendPoi(
        mapLat = poi.mapLat,
        mapLon = poi.mapLon,
        lat = poi.lat,
        lon = poi.lon,
        longAddr = poi.longAddr,
        shortAddr = poi.shortAddr,
        adCode = poi.adCode,
        cityCode = poi.cityCode,
        cityName = poi.cityName,
        poiId = poi.poiId,
        poiType = poi.categoryCode,
        originalShortAddr = poi.originalShortAddr
    )

    @JvmStatic
    fun toVehiclePoi(poi: IRecommendPoi?): VehiclePoi? {
        poi ?: return null
        return VehiclePoi().apply {
            mapLat = poi.mapLat
            mapLon = poi.mapLon
            lat = poi.lat
            lon = poi.lon
            longAddr = poi.longAddr.orEmpty()
            shortAddr = poi.shortAddr.orEmpty()
            adCode = poi.adCode.orEmpty()
            cityCode = poi.cityCode.orEmpty()
            cityName = poi.cityName.orEmpty()
            poiId = poi.poiId.orEmpty()
            categoryCode = poi.poiType.orEmpty()
            originalShortAddr = poi.originalShortAddr.orEmpty()
            recommend = true
        }
    }
}
