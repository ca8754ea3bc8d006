/*
 * Handles a customer-service tap: it notifies the view callback if one is set, then logs a
 * call_service click tagged with the order status.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.express.ubt.Click
import com.cytavel.hiubt.HiUBT

internal class CustomerServiceClickAction(
    private val orderView: ExpressDriverOrderView
) : () -> Unit {

    override fun invoke() {
        orderView.callBack?.clickCustomerService()

        Click.call_service
            .putBusinessInfo("status", orderView.orderStatus)
            ?.let { HiUBT.getInstance().track(it) }
    }
}
