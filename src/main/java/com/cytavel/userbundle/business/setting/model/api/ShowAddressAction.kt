package com.cytavel.userbundle.business.setting.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Whether the settings page shows the user's address entry. */
@ActionValue("user.setting.showAddress")
class ShowAddressAction : BaseApiModel()
