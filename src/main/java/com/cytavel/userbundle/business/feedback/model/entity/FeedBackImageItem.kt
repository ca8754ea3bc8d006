package com.cytavel.userbundle.business.feedback.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A tile of the feedback's image row: 1 an image picked (at [path]), 2 the "add" tile. */
class FeedBackImageItem(private val type: Int) : MultiItemEntity {
    var path: String? = null

    override fun getItemType(): Int = type
}
