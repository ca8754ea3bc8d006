/*
 * Request body for the action named in ActionValue, carrying a caller-chosen offset and a fixed
 * page size of 20.
 */
package com.cytavel.balance.business.wallet.walletdetail.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.deposit.detail")
class PayHistoryAction
constructor(val offset: Int = 0):BaseApiModel(){
    val limit = 20
}
