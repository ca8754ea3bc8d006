/*
 * Holds the price text and its detail text as nullable rich text, read-only after construction,
 * under the fixed key priceInfoModel.
 */
package com.cytavel.freight.order.after.model

import com.cytavel.freight.order.BaseModel
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

data class FreightDriverPriceInfoModel(
    override var modelKey: String = "priceInfoModel",
    val priceText: RichTextEntity? = null,
    val priceDetailText: RichTextEntity? = null,
) : BaseModel()
