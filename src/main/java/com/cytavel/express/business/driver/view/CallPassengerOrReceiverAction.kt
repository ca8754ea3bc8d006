/*
 * Handles a phone tap on the driver order view: it picks a receiver or passenger call by order
 * status, tells the view's callback, and logs click events.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.express.ubt.Click
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hiubt.HiUBT

internal class CallPassengerOrReceiverAction(
    private val orderView: ExpressDriverOrderView
) : () -> Unit {

    override fun invoke() {
        when (orderView.orderStatus) {
            // Only statuses 50, 55 and 60 call the receiver; every other status calls the
            // passenger.
            50, 55, 60 -> {
                orderView.callBack?.clickCallReceiver()
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_RECEIVER_PHONE, "status" to orderView.orderStatus.toString())
            }
            else -> {
                orderView.callBack?.clickCallPassenger()
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_DETAIL_ORDER_PHONE, "status" to orderView.orderStatus.toString())
            }
        }

        // This runs after either branch, and the event is tracked only if putBusinessInfo returns
        // non-null.
        Click.phone
            .putBusinessInfo("status", orderView.orderStatus)
            ?.let { HiUBT.getInstance().track(it) }
    }
}
