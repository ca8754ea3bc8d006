package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Fetches a new swipe check for the mobile number that asked for a code.
 */
@ActionValue("user.account.getSwipeCaptcha")
class CaptchaAction(val mobile: String) : BaseApiModel()
