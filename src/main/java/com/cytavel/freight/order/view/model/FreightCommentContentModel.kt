package com.cytavel.freight.order.view.model

import com.cytavel.freight.order.BaseModel
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

/**
 * 用于表示点评内容
 */
data class FreightCommentContentModel(
    override var modelKey: String = "commentContentModel",
    var mainTitle: RichTextEntity? = null,
    val contentList: List<FreightCommentContentEntity>? = null
) : BaseModel()
