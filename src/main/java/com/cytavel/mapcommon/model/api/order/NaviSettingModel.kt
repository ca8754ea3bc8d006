package com.cytavel.mapcommon.model.api.order

/**
 * 司机导航设置：路线偏好、播报模式、自动比例尺、车头朝向、日夜模式
 *
 * drivingStrategy 取值：0 躲避拥堵，1 避免收费，2 不走高速，3 高速优先
 * broadcastMode：0 详细，1 简洁，2 静音
 * trackingMode：0 车头朝上，1 正北朝上
 * mapViewModeType：0 自动，1 白天，2 黑夜
 */
data class NaviSettingModel(
    var drivingStrategy: MutableList<Int> = mutableListOf(),
    var broadcastMode: Int = 0,
    var autoZoomMap: Boolean = true,
    var trackingMode: Int = 0,
    var mapViewModeType: Int = 0
)
