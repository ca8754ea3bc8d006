/*
 * Request model with no fields of its own; only its action annotation distinguishes it.
 */
package com.cytavel.travel.business.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.msg.activity.isopen")
class UserPushMsgSwitchAction : BaseApiModel()
