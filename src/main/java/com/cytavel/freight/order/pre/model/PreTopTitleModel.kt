/*
 * Data model holding one optional rich-text top title under a fixed default key.
 */
package com.cytavel.freight.order.pre.model

import com.cytavel.freight.order.BaseModel
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

data class PreTopTitleModel(
        override var modelKey: String,
        val topTitle: RichTextEntity?
) : BaseModel() {
    constructor() : this("preTopTitleModel", null)
}
