package com.cytavel.map.model.recommend

/** 楼层里的一个推荐点：名称、经纬度、距查询点的距离（米） */
data class AoiStoreyRecommendPoint(
    var id: String = "",
    var name: String = "",
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var distance: Double = 0.0
)
