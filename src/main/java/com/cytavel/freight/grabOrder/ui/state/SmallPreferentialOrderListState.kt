/*
 * UI state that carries a type string and the freight order goods data, both null by default.
 */
package com.cytavel.freight.grabOrder.ui.state

import com.cytavel.mvi.core.UIState
import java.io.Serializable

data class SmallPreferentialOrderListState(
    val type: String? = null,
    val grabOrderFreightOrderData: FreightOrderGoodsData? = null,
) : UIState, Serializable
