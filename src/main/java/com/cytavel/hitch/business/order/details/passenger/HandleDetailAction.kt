/*
 * Picks the passenger detail page's main order action from the loaded order detail. A positive
 * blame amount on an order with cancel type CANCEL_TYPE_4 or CANCEL_TYPE_15 leads to payBlameFee.
 * Otherwise an empty auto pre-order guid republishes the order and a present one opens the /hitch
 * route, and each of these two branches sends its own click event.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import com.cytavel.hitch.business.order.cancel.config.OrderCancelType
import com.cytavel.hitch.business.order.details.getOrderCancelType
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hiubt.HiUBT
import com.cytavel.router.HelloRouter

internal suspend fun OrderDetailMainCard.handleDetailAction(v: View) {
    fun handleOrderAction() {

        // Nothing happens when no order detail is loaded.
        passengerViewModel.passengerOrderDetailValue?.let {
            val orderCancelType = it.getOrderCancelType()
            val condition =
                orderCancelType == OrderCancelType.CANCEL_TYPE_4 || orderCancelType == OrderCancelType.CANCEL_TYPE_15
            // A null blame amount counts as 0, so this branch needs a positive amount.
            val payBlameFeeCondition = (it.priceInfo?.blameAmount ?: 0) > 0 && condition

            when {
                payBlameFeeCondition -> payBlameFee()
                it.autoPreOrderGuid.isNullOrEmpty() -> {
                    republishOrder()
                    DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_RECREATE
                        .putAllBusinessInfo(ubtViewModel.getBusinessInfo())
                        ?.let { event ->
                            HiUBT.getInstance().track(event)
                        }
                }
                else -> {
                    HelloRouter.build(activity, "/hitch").start()
                    DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_RETURN_DETAIL
                        .putAllBusinessInfo(ubtViewModel.getBusinessInfo())
                        ?.let { event ->
                            HiUBT.getInstance().track(event)
                        }
                }
            }
        }
    }
    handleOrderAction()
}
