package com.cytavel.homepage.model

import java.io.Serializable

// 待支付订单
data class HomeWaitPayOrder(
    val totalAmount: String? = "",// 总金额
    val deepLink: String? = "", // 待支付订单支付跳转deeplink
    val subTitle: String? = "",// 待支付订单副标题
    val title: String? = ""// 待支付订单标题
) : Serializable
