/*
 * Sender counterpart of ShowReceiverNoContract: it passes the sender's main and sub numbers and
 * the tvNoContact text view to showNoContract.
 */
package com.cytavel.express.business.driver.view

import android.widget.TextView
import com.jingyao.freight.R

internal class ShowSenderNoContract(
    private val orderView: ExpressDriverOrderView,
    private val senderVmMainNo: String,
    private val senderVmSubNo: String
) : () -> Unit {

    override fun invoke() {
        orderView.showNoContract(
            orderView.findViewById<TextView>(R.id.tvNoContact),
            senderVmMainNo,
            senderVmSubNo
        )
    }
}
