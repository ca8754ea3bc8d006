package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for a login SMS code. Without a passed swipe check (captchaTicket) the server may answer
 * CAPTCHA_REQUIRED instead of sending one.
 */
@ActionValue("user.account.sendCodeV2")
class SendCodeAction(
    val mobile: String,
    val captchaTicket: String? = null
) : BaseApiModel() {
    val source: Int = 0
}
