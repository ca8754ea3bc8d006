package com.cytavel.balance.business.withdrawal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The first six digits of the ID number as the user typed them; the server checks them against the account.
 */
@ActionValue("user.account.verifyUserInfo")
class VerifyUserInfoRequest(val isFirstSixMatch: String) : BaseApiModel()
