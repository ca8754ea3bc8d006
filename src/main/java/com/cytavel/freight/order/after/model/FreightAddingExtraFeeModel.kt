/*
 * Holds the three optional rich-text parts of the extra-fee row and compares instances by those
 * three parts plus modelKey.
 */
package com.cytavel.freight.order.after.model

import com.cytavel.freight.order.BaseModel
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

/**
 * modelKey defaults to "waitingAddingExtraFee", so instances built without arguments share that
 * key.
 */
data class FreightAddingExtraFeeModel(
    override var modelKey: String = "waitingAddingExtraFee",
    var mainTitle: RichTextEntity? = null,//主标题
    var subTitle: RichTextEntity? = null,//副标题
    var actionTitle: RichTextEntity? = null,//最右侧行动按钮文案
) : BaseModel() {

    // Equal only to instances of exactly this class, not subclasses
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other also returns false here, because other?.javaClass is then null.
        if (javaClass != other?.javaClass) return false

        other as FreightAddingExtraFeeModel

        if (modelKey != other.modelKey) return false
        if (mainTitle != other.mainTitle) return false
        if (subTitle != other.subTitle) return false
        if (actionTitle != other.actionTitle) return false

        return true
    }
}
