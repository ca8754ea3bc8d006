/*
 * Phone-call dialog callback that passes the tapped number's index to the activity's
 * trackPhoneClick; cancelling does nothing.
 */
package com.cytavel.freight.order.after

import com.cytavel.freight.order.after.dialog.FreightCallPhoneDialog

internal class PhoneCallCallback(
    private val activity: FreightAfterOrderDetailActivity
) : FreightCallPhoneDialog.CallPhoneCallback {
    override fun onCancel() {}

    override fun onPhoneCall(index: Int) {
        activity.trackPhoneClick(index)
    }
}
