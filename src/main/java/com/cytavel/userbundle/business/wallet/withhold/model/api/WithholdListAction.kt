package com.cytavel.userbundle.business.wallet.withhold.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** The user's auto-debit agreements. */
@ActionValue("user.withhold.list")
class WithholdListAction : BaseApiModel()
