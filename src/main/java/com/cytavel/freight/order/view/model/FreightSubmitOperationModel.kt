/*
 * Describes a submit button with a rich-text label, display type, action type and action string,
 * plus a mutable hidden flag declared in the class body.
 */
package com.cytavel.freight.order.view.model

import com.cytavel.freight.order.BaseModel
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

/**
 * 用于表示操作按钮
 */
data class FreightSubmitOperationModel(
    override var modelKey: String = "submitOperationModel",
    var text: RichTextEntity? = null,
    var showType: Int = 0,
    val actionType: Int = 1,
    val action: String = ""
) : BaseModel() {

    /**
     * Declared outside the primary constructor, so the generated copy never carries it and every
     * copy starts at 0.
     */
    var hidden = 0

    // hidden takes part in equality, but not in toString
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a subclass instance never compares equal.
        if (javaClass != other?.javaClass) return false
        other as FreightSubmitOperationModel
        if (modelKey != other.modelKey) return false
        if (text != other.text) return false
        if (showType != other.showType) return false
        if (actionType != other.actionType) return false
        if (action != other.action) return false
        return hidden == other.hidden
    }

    /**
     * Folds the same fields equals compares, in order, with multiplier 31, so equal objects also
     * hash alike, hidden included.
     */
    override fun hashCode(): Int {
        var result = modelKey.hashCode()
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + showType
        result = 31 * result + actionType
        result = 31 * result + action.hashCode()
        result = 31 * result + hidden
        return result
    }
}
