/*
 * Holds one order-info row as UI state: an optional rich-text title and detail, plus an integer
 * type taken from the companion constants.
 */
package com.cytavel.freight.order.view.model

import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

data class OrderInfoEntity(
    val title: RichTextEntity?,
    val detail: RichTextEntity?,
    val type: Int = TYPE_TEXT
) : UIState {

    // the no-argument constructor defaults to the image type
    constructor() : this(null, null, TYPE_IMAGE)

    /**
     * These are the same three values as FreightCommentContentEntity's constants, but kept as
     * separate copies.
     */
    companion object {
        /**
         * 噗通型
         */
        const val TYPE_TEXT = 0

        /**
         * 图片型
         */
        const val TYPE_IMAGE = 1

        /**
         * 复制型
         */
        const val TYPE_COPY = 2
    }
}
