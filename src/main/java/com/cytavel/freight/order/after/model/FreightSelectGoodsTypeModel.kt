/*
 * Holds the three rich-text lines of the goods-type selection block under the model key
 * "selectGoodsType". It defines equality and hashing over that key plus the three titles.
 */
package com.cytavel.freight.order.after.model

import com.cytavel.freight.order.BaseModel
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

data class FreightSelectGoodsTypeModel(
    override var modelKey: String = "selectGoodsType",
    //第一行主标题
    var mainTitle: RichTextEntity? = null,
    //第二行子标题
    var subTitle: RichTextEntity? = null,
    //第三行操作文案
    var actionTitle: RichTextEntity? = null
) : BaseModel() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as FreightSelectGoodsTypeModel

        // Two instances with identical titles but different modelKey values are unequal, so the
        // key is part of identity.
        if (modelKey != other.modelKey) return false
        if (mainTitle != other.mainTitle) return false
        if (subTitle != other.subTitle) return false
        if (actionTitle != other.actionTitle) return false

        return true
    }

    /**
     * Folds the same four fields that equals compares, with null titles contributing 0, so equal
     * models hash alike.
     */
    override fun hashCode(): Int {
        var result = modelKey.hashCode()
        result = 31 * result + (mainTitle?.hashCode() ?: 0)
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (actionTitle?.hashCode() ?: 0)
        return result
    }
}
