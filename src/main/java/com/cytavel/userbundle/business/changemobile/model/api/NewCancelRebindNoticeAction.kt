package com.cytavel.userbundle.business.changemobile.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Keeps [mobile] (checked with [code]) on the account and stops the request to rebind it. */
@ActionValue("user.account.cancelRebindNotice")
class NewCancelRebindNoticeAction(
    val mobile: String?,
    val code: String?,
    val encryptUid: String?,
    val newAlipayMobile: String?
) : BaseApiModel()
