package com.cytavel.homepage.model

import java.io.Serializable

// 行程中订单
data class HomeGoingOrder(
    var businessTypes: List<Int>? = null
) : Serializable
