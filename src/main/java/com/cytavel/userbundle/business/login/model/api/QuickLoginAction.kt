package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Exchanges a carrier one-tap verification for a session.
 */
@ActionValue("user.account.quickLogin")
class QuickLoginAction(
    val carrierToken: String,
    val opToken: String,
    val operator: String
) : BaseApiModel()
