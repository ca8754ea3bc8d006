/*
 * Bridges the cancel dialog to the detail screen: confirming submits a cancel-order action to the
 * activity's view model, and closing does nothing.
 */
package com.cytavel.freight.order.after

import com.cytavel.freight.order.after.action.FreightAfterOrderDetailUIAction
import com.cytavel.freight.order.after.dialog.FreightCancelDialog

internal class CancelOrderDialogCallback(
    private val activity: FreightAfterOrderDetailActivity
) : FreightCancelDialog.FreightCancelDialogCallback {
    override fun onCancel() {
        activity.viewModel.submitAction(FreightAfterOrderDetailUIAction.CancelOrderEvent)
    }

    override fun onClose() {}
}
