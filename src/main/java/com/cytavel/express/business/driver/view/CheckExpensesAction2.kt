package com.cytavel.express.business.driver.view

internal class CheckExpensesAction2(
    private val orderView: ExpressDriverOrderView
) : () -> Unit {

    override fun invoke() {
        // Same behaviour as CheckExpensesAction, including the null callback.
        orderView.callBack?.clickCheckExpenses()
    }
}
