/*
 * Holds the planned and reserved times, the long and short start and end addresses, and the price
 * as nullable rich text, each defaulting to null.
 */
package com.cytavel.freight.order.after.model

import com.cytavel.freight.order.BaseModel
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

/**
 * modelKey overrides the BaseModel member with a fixed default, and every field is var, so values
 * can be filled in after construction.
 */
data class FreightAfterAddressInfoModel(
    override var modelKey: String = "afterAddressInfoModel",
    var startPlanTime: RichTextEntity? = null,
    var reserveTime: RichTextEntity? = null,
    var startLongAddress: RichTextEntity? = null,
    var startShortAddress: RichTextEntity? = null,
    var endLongAddress: RichTextEntity? = null,
    var endShortAddress: RichTextEntity? = null,
    var priceText: RichTextEntity? = null,
) : BaseModel()
