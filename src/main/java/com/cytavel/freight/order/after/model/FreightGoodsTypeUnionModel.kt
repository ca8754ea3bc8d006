/*
 * Groups a union heading, an upload-image heading and a list of goods type items under the key
 * "goodsTypeUnion"; the list defaults to empty, not null.
 */
package com.cytavel.freight.order.after.model

import com.cytavel.freight.order.BaseModel
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

data class FreightGoodsTypeUnionModel(
    override var modelKey: String = "goodsTypeUnion",
    var goodsTypeUnionTitle: RichTextEntity? = null,
    var uploadImageTitle: RichTextEntity? = null,
    var goodsItemTypeList: List<FreightGoodsItemTypeModel> = emptyList(),
): BaseModel()
