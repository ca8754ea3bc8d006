package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Sends where the user dropped the piece (pixels of the background image) for the server to check.
 */
@ActionValue("user.account.checkSwipeCaptcha")
class CheckCaptchaAction(
    val mobile: String,
    val captchaId: String?,
    val offset: Int
) : BaseApiModel()
