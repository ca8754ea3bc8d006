package com.cytavel.freight.orderlist.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable

/**
 * 货运订单详情状态
 */
data class FreightOrderDetailState(
    val orderId: String? = null,
    val title: RichTextEntity? = null,
    val statusDescription: RichTextEntity? = null,
    val time: RichTextEntity? = null,
    val departure: RichTextEntity? = null,
    val destination: RichTextEntity? = null,
    val price: RichTextEntity? = null,
    val jumpUrl: String? = null,
) : UIState, Serializable
