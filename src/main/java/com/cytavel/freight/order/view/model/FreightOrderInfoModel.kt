package com.cytavel.freight.order.view.model

import com.cytavel.freight.order.BaseModel
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

/**
 * 用于表示运单信息
 */
data class FreightOrderInfoModel(
    override var modelKey: String = "orderInfoModel",
    var mainTitle: RichTextEntity? = null,
    val contentList: List<OrderInfoEntity>? = null
) : BaseModel()
