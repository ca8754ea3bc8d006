/*
 * Bundles the home page's pending-payment and in-progress orders, and getShowOrders flattens them
 * into one list of codes.
 */
package com.cytavel.homepage.model

import java.io.Serializable

class HomeOrdersEntity : Serializable {
    var orderId: String? = ""
    var recommendType: String? = null
    var waitpayOrder: HomeWaitPayOrder? = null
    var goingOrder: HomeGoingOrder? = null
    var crossOrderBusinessType: String? = null

    // 待支付订单记为0，其后追加行程中订单的业务类型
    fun getShowOrders(): List<Int> {
        val arrayList = arrayListOf<Int>()
        if (waitpayOrder != null) {
            arrayList.add(0)
        }
        if ((goingOrder?.businessTypes ?: listOf()).isNotEmpty()) {
            // Null and empty were ruled out just above, so neither !! can throw; a pending order
            // plus types [3, 5] yields [0, 3, 5].
            arrayList.addAll(goingOrder!!.businessTypes!!)
        }

        return arrayList
    }


}
