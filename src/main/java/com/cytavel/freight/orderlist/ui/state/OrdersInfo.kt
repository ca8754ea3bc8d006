/*
 * Holds a mutable, serializable status and index pair, defaulting to status 1 and index 0.
 */
package com.cytavel.freight.orderlist.ui.state

import java.io.Serializable

data class OrdersInfo(
    var status:Int = 1,
    var index:Int = 0
):Serializable
