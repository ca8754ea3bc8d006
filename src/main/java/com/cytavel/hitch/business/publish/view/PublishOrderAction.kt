/*
 * Forwards to the tile view's publishOrder callback and does nothing when no callback is set.
 */
package com.cytavel.hitch.business.publish.view

internal class PublishOrderAction(
    private val tileView: PublishPassengerTileView,
) : () -> Unit {
    override fun invoke() {
        tileView.callback?.publishOrder()
    }
}
