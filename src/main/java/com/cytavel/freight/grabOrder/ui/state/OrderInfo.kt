package com.cytavel.freight.grabOrder.ui.state

import java.io.Serializable

/**
 * 订单信息
 */
data class OrderInfo(
    var voicePlay: Boolean = true,
    var voiceContent: String = "您有新增订单啦",
    var passengerOrderNo: String? = null,
    var jumpUrl: String? = null
) : Serializable
