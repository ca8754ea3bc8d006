/*
 * Passes the receiver's main and sub numbers to the order view's showNoContract, targeting the
 * tvNoContact text view, which is looked up on each invocation.
 */
package com.cytavel.express.business.driver.view

import android.widget.TextView
import com.jingyao.freight.R

internal class ShowReceiverNoContract(
    private val orderView: ExpressDriverOrderView,
    private val receiverVmMainNo: String,
    private val receiverVmSubNo: String
) : () -> Unit {

    override fun invoke() {
        orderView.showNoContract(
            orderView.findViewById<TextView>(R.id.tvNoContact),
            receiverVmMainNo,
            receiverVmSubNo
        )
    }
}
