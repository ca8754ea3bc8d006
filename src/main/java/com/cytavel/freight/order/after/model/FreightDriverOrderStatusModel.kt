/*
 * Holds status title, subtitle and service-point text with an optional service type under a fixed
 * key, and secondModel is typed Any?, so it accepts any object.
 */
package com.cytavel.freight.order.after.model

import com.cytavel.freight.order.BaseModel
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

data class FreightDriverOrderStatusModel(
    override var modelKey: String = "orderStatusModel",
    val secondModel: Any? = null,
    val mainTitle: RichTextEntity? = null,
    val subTitle: RichTextEntity? = null,
    val servicePointText: RichTextEntity? = null,
    val serviceType: Int? = null,
) : BaseModel() {
    /**
     * The two codes defined for serviceType; a null serviceType equals neither of them.
     */
    companion object {
        const val TYPE_ORDER_STATUS_SERVICE_PLUS = 0
        const val TYPE_ORDER_STATUS_SERVICE_SUB = 1
    }
}
