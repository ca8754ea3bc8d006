package com.cytavel.mapcommon.net.model

/**
 * 用户（乘客）最近上报的位置；[hide] 为 true 时乘客未共享位置或位置已过期，不展示
 */
data class VehicleUserPositionRes(
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var hide: Boolean = false,
    var timestamp: Long = 0L
)
