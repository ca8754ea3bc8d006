/*
 * Describes one item of the self-operation area as a UIState: a type, a ubtType, icon and jump
 * URLs, rich text and optional tip text. As a plain class it gets no generated copy or toString.
 * Its equals and hashCode are written by hand over all six properties.
 */
package com.cytavel.freight.order.after.model

import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

class SelfOperationEntity(
    var type: Int = 0,
    var ubtType: Int = 0,
    var iconUrl: String = "",
    var jumpUrl: String = "",
    var text: RichTextEntity? = null,
    var tipText: String? = null
) : UIState {

    /**
     * 重写equals reload item判断相当于property的变化
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as SelfOperationEntity

        if (type != other.type) return false
        if (ubtType != other.ubtType) return false
        if (iconUrl != other.iconUrl) return false
        if (jumpUrl != other.jumpUrl) return false
        if (text != other.text) return false
        if (tipText != other.tipText) return false

        return true
    }

    /**
     * Every property is a var and feeds this hash, so changing one while the entity is a HashMap
     * key or HashSet member leaves it unfindable there.
     */
    override fun hashCode(): Int {
        var result = type
        result = 31 * result + ubtType
        result = 31 * result + iconUrl.hashCode()
        result = 31 * result + jumpUrl.hashCode()
        // Null text and tipText contribute 0, matching equals, which treats two nulls as equal.
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (tipText?.hashCode() ?: 0)
        return result
    }
}
