/*
 * Screen state for the order list, carrying a type string alongside the header and order data to
 * render.
 */
package com.cytavel.freight.grabOrder.ui.state

import com.cytavel.mvi.core.UIState

import java.io.Serializable

data class FreightOrderListState(
    val type: String? = null,
    val grabOrderFreightOrderData: FreightOrderGoodsData? = null
) : UIState, Serializable
