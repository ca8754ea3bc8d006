package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Binds [mobile] (checked with [code]) to the account [encryptUid]; [continueBindMobile] confirms
 * a bind the server asked about first (code 7003).
 */
@ActionValue("user.account.bindMobileForOffLine")
class BindMobileForOffLineAction(
    val mobile: String?,
    val code: String?,
    val encryptUid: String?
) : BaseApiModel() {
    var continueBindMobile: Boolean = false
}
