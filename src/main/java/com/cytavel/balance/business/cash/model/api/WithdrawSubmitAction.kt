/*
 * Request model for the "user.account.withdraw" action, holding the amount plus optional
 * aliPayAccount, cardGuid and aliPayName values.
 */
package com.cytavel.balance.business.cash.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.withdraw")
class WithdrawSubmitAction(
    var amount: Double = 0.0,
    val aliPayAccount: String? = null,
    val cardGuid: String? = null,
    val aliPayName: String? = null
) : BaseApiModel() {
}
