/*
 * Opens the common cancel-order screen with the given context and cancellation info; it is
 * callable from coroutines.
 */
package com.cytavel.hitch.business.order.details.pool

import android.content.Context
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.order.cancel.HitchCommonOrderCancelActivity

/** 打开取消订单页 */
internal suspend fun startCancelOrder(ctx: Context, cancelOrderInfo: CancelOrderInfo) {
    HitchCommonOrderCancelActivity.start(ctx, cancelOrderInfo)
}
