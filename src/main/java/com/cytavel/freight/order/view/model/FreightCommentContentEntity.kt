/*
 * Holds one comment entry as UI state: an optional rich-text title and detail, plus an integer
 * type taken from the companion constants below.
 */
package com.cytavel.freight.order.view.model

import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

data class FreightCommentContentEntity(
    val title: RichTextEntity? = null,
    val detail: RichTextEntity? = null,
    val type: Int = TYPE_TEXT
) : UIState {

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
