package com.cytavel.freight.order.after.status

import com.cytavel.freight.config.FreightOrderStatusEnumType
import com.cytavel.freight.order.after.model.FreightAfterAdditionalDataModel
import com.cytavel.freight.order.after.model.FreightMapModel
import com.cytavel.freight.order.after.model.TopNavigationModel
import com.cytavel.freight.order.view.model.FreightSubmitOperationModel
import com.cytavel.mvi.core.UIState

/**

 * 订单后状态 页面 ViewState

 */
data class FreightAfterOrderDetailUIState(
    var pageType: Int = 0,
    var mapStatus: FreightMapModel = FreightMapModel(),
    var topNavigationStatus: TopNavigationModel = TopNavigationModel(),
    var contentState: List<Any> = emptyList(),
    var bottomState:FreightSubmitOperationModel = FreightSubmitOperationModel(),
) :UIState{

    /**
     * 订单当前状态 默认订单取消
     */
    var orderStatus:Int = FreightOrderStatusEnumType.DRIVER_ORDER_CANCEL.orderStatus
    /**
     * 业务扩展属性
     */
    var additionalDataModel : FreightAfterAdditionalDataModel ?= null
}
