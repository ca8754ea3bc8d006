/*
 * Forwards a tap straight to the order view's copyAccounts, with no callback involved.
 */
package com.cytavel.express.business.driver.view

internal class CopyAccountsAction(
    private val orderView: ExpressDriverOrderView
) : () -> Unit {

    override fun invoke() {
        orderView.copyAccounts()
    }
}
