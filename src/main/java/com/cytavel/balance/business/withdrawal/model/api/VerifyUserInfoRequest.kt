package com.cytavel.balance.business.withdrawal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Whether the first six digits the user typed match the ID number on the account ("true"/"false").
 */
@ActionValue("user.account.verifyUserInfo")
class VerifyUserInfoRequest(val isFirstSixMatch: String) : BaseApiModel()
