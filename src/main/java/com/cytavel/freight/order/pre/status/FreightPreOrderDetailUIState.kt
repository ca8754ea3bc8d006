/*
 * Holds what the pre-order detail screen renders as one MVI UIState. Every field has a default, so
 * an empty instance is valid before any data arrives.
 */
package com.cytavel.freight.order.pre.status

import com.cytavel.freight.order.pre.model.PreTopTitleModel
import com.cytavel.freight.order.view.model.FreightSubmitOperationModel
import com.cytavel.mvi.core.UIState

data class FreightPreOrderDetailUIState(
    var pageType: Int = 0,
    //顶部 tag 文字
    var titleState: PreTopTitleModel = PreTopTitleModel(),
    // 页面中间的item
    var contentState: List<Any> = emptyList(),
    //底部信息
    var bottomState: FreightSubmitOperationModel = FreightSubmitOperationModel(),
) : UIState
