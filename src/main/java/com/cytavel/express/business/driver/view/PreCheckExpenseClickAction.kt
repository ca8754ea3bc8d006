/*
 * Makes the same clickPreCheckExpense call as PreCheckExpenseAction; nothing happens without a
 * callback.
 */
package com.cytavel.express.business.driver.view

import kotlin.jvm.functions.Function0

internal class PreCheckExpenseClickAction(private val preView: ExpressDriverOrderPreView) :
    Function0<Unit> {
    override fun invoke() {
        preView.callBack?.clickPreCheckExpense()
    }
}
