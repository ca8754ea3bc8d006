package com.cytavel.mapcommon.base.order

/**
 * 司机车标上方的气泡：订单状态文案、剩余距离与时间、接力单提示
 *
 * 状态码为订单状态；819 / 2457 为司机位置丢失时的提示（预约单 / 实时单）
 */
interface IVehiclePaxBubbleAdapter {
    fun refreshStatus(status: Int, arrivalTimestamp: Long = 0L, waitingTime: Long = 0L)

    fun refreshRouteInfo(distance: Float, duration: Long)

    fun setPickUpShowRelayHint(show: Boolean)
}
