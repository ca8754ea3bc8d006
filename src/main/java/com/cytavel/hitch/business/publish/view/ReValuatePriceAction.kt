/*
 * Forwards to the tile view's reValuatePrice callback and does nothing when no callback is set.
 */
package com.cytavel.hitch.business.publish.view

internal class ReValuatePriceAction(
    private val tileView: PublishPassengerTileView,
) : () -> Unit {
    override fun invoke() {
        tileView.callback?.reValuatePrice()
    }
}
