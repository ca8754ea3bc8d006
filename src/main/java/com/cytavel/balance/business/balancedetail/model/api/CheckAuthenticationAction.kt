/*
 * Request model with no fields, whose only content is its action name.
 */
package com.cytavel.balance.business.balancedetail.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("com.alphapay.user.auth.info")
internal class CheckAuthenticationAction : BaseApiModel()
