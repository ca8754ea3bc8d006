package com.cytavel.userbundle.business.userprotocol.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** The user agreed to the changed protocol [protocolGuid], shown from [startTime]. */
@ActionValue("user.protocol.confirm")
class ProtocolConfirmAction(val protocolGuid: String, val startTime: String) : BaseApiModel()
