package com.cytavel.userbundle.business.setting.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Ends the session on the server. */
@ActionValue("user.account.logout")
class UserLogoutAction : BaseApiModel()
