package com.cytavel.mapcommon.base.order

import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity

/**
 * 乘客订单详情页地图所需的订单信息：订单状态、司机预计到达时间戳、司机已等待时长（秒）、
 * 订单类型（7 为预约单）以及交给行程分享（SCTX）的订单
 */
data class VehiclePaxOrderDetailsModel(
    var orderStatus: Int = 0,
    var arrivalTimestamp: Long = 0L,
    var waitingTime: Long = 0L,
    var instantType: Int = 0,
    var hlsctxPaxOrderEntity: HLSCTXPaxOrderEntity? = null
)
