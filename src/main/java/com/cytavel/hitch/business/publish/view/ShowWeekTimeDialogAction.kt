/*
 * Forwards to the tile view's showWeekTimeDialog callback and does nothing when no callback is
 * set.
 */
package com.cytavel.hitch.business.publish.view

internal class ShowWeekTimeDialogAction(private val tileView: PublishPassengerTileView) : () -> Unit {
    override fun invoke() {
        tileView.callback?.showWeekTimeDialog()
    }

}
