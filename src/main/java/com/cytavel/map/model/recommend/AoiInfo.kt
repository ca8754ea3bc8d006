package com.cytavel.map.model.recommend

/**
 * 一个区域（AOI，如车站、园区）：轮廓 [shape] 为 "lng,lat;lng,lat;..."，[storeyRecommendPoints] 为各楼层的推荐点
 */
data class AoiInfo(
    var id: String = "",
    var name: String = "",
    var shape: String = "",
    var storeyRecommendPoints: List<AoiRecommendPoint> = emptyList()
)
