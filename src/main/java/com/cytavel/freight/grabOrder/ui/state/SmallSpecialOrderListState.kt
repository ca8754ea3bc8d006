/*
 * UI state with the same two fields as the preferential list state, both null by default.
 */
package com.cytavel.freight.grabOrder.ui.state

import com.cytavel.mvi.core.UIState
import java.io.Serializable

data class SmallSpecialOrderListState(
    val type: String? = null,
    val grabOrderFreightOrderData: FreightOrderGoodsData? = null,
) : UIState, Serializable
