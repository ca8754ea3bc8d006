package com.cytavel.vehiclelocation.model

/** 定位与上报频次（秒） */
data class VehicleFrequency(var collect: Long = 0L, var upload: Long = 0L)

/** 服务端下发的频次配置：普通模式、高频模式与调度模式 */
class VehiclePositionFrequency {
    var slowFrequency: VehicleFrequency? = null
    var fastFrequency: VehicleFrequency? = null
    var dispatchMode: Int = 10
}
