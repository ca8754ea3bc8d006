package com.cytavel.userbundle.business.setting.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** The signed-in user's profile (nick name, avatar, phone) for the settings page. */
@ActionValue("user.account.getUserInfo")
class UserInfoAction : BaseApiModel()
