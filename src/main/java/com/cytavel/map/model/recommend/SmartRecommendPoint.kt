package com.cytavel.map.model.recommend

/** 一个推荐上车点：名称、经纬度、距查询点的距离（米） */
data class SmartRecommendPoint(
    var id: String = "",
    var name: String = "",
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var distance: Double = 0.0
)
