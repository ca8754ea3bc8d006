package com.cytavel.map.model.recommend

/** 区域内一个楼层的推荐点 */
data class AoiRecommendPoint(
    var storey: String = "",
    var recommendPoints: List<AoiStoreyRecommendPoint> = emptyList()
)
