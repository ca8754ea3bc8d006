/*
 * Pairs an optional list header with the order cards shown beneath it; either may be null.
 */
package com.cytavel.freight.grabOrder.ui.state

import java.io.Serializable

data class FreightOrderGoodsData(
        val header: GoodsHeader? = null,
        val orders: List<FreightGrabOrderBaseCardDetail>? = null
) : Serializable
