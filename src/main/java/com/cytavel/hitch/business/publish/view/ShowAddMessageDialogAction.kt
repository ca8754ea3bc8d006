/*
 * Forwards to the tile view's showAddMessageDialog callback and does nothing when no callback is
 * set.
 */
package com.cytavel.hitch.business.publish.view

internal class ShowAddMessageDialogAction(val tileView: PublishPassengerTileView) : () -> Unit {
    override fun invoke() {
        tileView.callback?.showAddMessageDialog()
    }

}
