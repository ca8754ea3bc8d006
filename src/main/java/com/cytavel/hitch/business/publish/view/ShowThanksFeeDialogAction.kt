/*
 * Forwards to the tile view's showThanksFeeDialog callback and does nothing when no callback is
 * set.
 */
package com.cytavel.hitch.business.publish.view

internal class ShowThanksFeeDialogAction(
    val tileView: PublishPassengerTileView,
) : () -> Unit {
    override fun invoke() {
        tileView.callback?.showThanksFeeDialog()
    }
}
