/*
 * Forwards a tap to callBack's clickCurMap; it does nothing when callBack is null.
 */
package com.cytavel.express.business.driver.view

internal class ClickCurMapAction(
    private val orderView: ExpressDriverOrderView
) : () -> Unit {

    override fun invoke() {
        orderView.callBack?.clickCurMap()
    }
}
