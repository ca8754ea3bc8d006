package com.cytavel.freight.order.after.entity

import android.view.View
import com.cytavel.freight.order.after.model.SelfOperationEntity

/**
 * 订单详情页 im 引导气泡的入参：气泡指向的 view 和它对应的自运营项
 */
data class AfterOrderDetailImTipsEntity(
    val view: View,
    val entity: SelfOperationEntity?
)
