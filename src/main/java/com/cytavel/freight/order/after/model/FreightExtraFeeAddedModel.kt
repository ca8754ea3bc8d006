/*
 * Holds the title, link and status of an extra-fee entry keyed "extraFeeAdded", with equality and
 * hashing defined over the four constructor properties only.
 */
package com.cytavel.freight.order.after.model

import com.cytavel.freight.order.BaseModel
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

data class FreightExtraFeeAddedModel(
    override var modelKey: String = "extraFeeAdded",
    var title: RichTextEntity? = null,
    var linkUrl: String? = null,
    var extraFeeStatus: Int? = 0,
): BaseModel() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as FreightExtraFeeAddedModel
        if (modelKey != other.modelKey) return false
        if (title != other.title) return false
        if (linkUrl != other.linkUrl) return false
        if (extraFeeStatus != other.extraFeeStatus) return false
        return true
    }

    override fun hashCode(): Int {
        var result = modelKey.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (linkUrl?.hashCode() ?: 0)
        // A null status hashes as 0, the same as status 0, while equals still tells null and 0
        // apart; the two stay consistent.
        result = 31 * result + (extraFeeStatus ?: 0)
        return result
    }
}
