/*
 * Forwards the pending-expense click to the preview callback's clickPreCheckExpense; a null
 * callback makes it a no-op.
 */
package com.cytavel.express.business.driver.view

import kotlin.jvm.functions.Function0

/**
 * 待结算费用
 */
internal class PreCheckExpenseAction(
    private val preView: ExpressDriverOrderPreView
) : Function0<Unit> {
    override fun invoke() {
        preView.callBack?.clickPreCheckExpense()
    }
}
