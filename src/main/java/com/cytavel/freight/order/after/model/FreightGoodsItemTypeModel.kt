/*
 * Describes one selectable goods type: its rich-text title, colour strings for normal and selected
 * states, and its id and name.
 */
package com.cytavel.freight.order.after.model

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

data class FreightGoodsItemTypeModel(
    var goodsItemTitle: RichTextEntity? = null,
    var itemNormalColor: String? = null,
    var itemSelectedColor: String? = null,
    var goodsTypeId: String? = null,
    var goodsTypeName: String? = null,
)
