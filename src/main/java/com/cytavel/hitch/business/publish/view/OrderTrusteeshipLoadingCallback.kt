/*
 * Loading status callback bound to one dialog, with no members of its own.
 */
package com.cytavel.hitch.business.publish.view

internal class OrderTrusteeshipLoadingCallback(
    private val dialog: OrderTrusteeshipDialog,
) : OrderTrusteeshipDialog.LoadingStatusCallback {

}
