/*
 * Serializable order data holding a nullable passenger order number and a subBizType that defaults
 * to 100.
 */
package com.cytavel.freight.grabOrder.ctievent

import java.io.Serializable

data class OrderInfoData(
    var passengerOrderNo : String? = null,//P端订单号
    var subBizType : Int = 100
) : Serializable
