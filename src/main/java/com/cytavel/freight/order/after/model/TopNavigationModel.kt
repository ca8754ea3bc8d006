/*
 * Holds top navigation bar state: a rich-text title, a FreightRouteAddr destination and a
 * navigationType code, under the key "topNavigationModel".
 */
package com.cytavel.freight.order.after.model

import com.cytavel.freight.model.FreightRouteAddr
import com.cytavel.freight.order.BaseModel
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

/**
 * Only modelKey is a var; title, destination and navigationType are fixed at construction.
 */
data class TopNavigationModel(
    override var modelKey: String = "topNavigationModel",
    val title: RichTextEntity? = null,
    val destination: FreightRouteAddr? = null,
    val navigationType: Int = 0,
) : BaseModel() {

    // navigationType takes no part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TopNavigationModel

        if (modelKey != other.modelKey) return false
        if (title != other.title) return false
        if (destination != other.destination) return false

        return true
    }

    /**
     * Mirrors equals by leaving navigationType out, so models differing only there hash alike,
     * though the generated copy and toString still carry it.
     */
    override fun hashCode(): Int {
        var result = modelKey.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (destination?.hashCode() ?: 0)
        return result
    }
}
