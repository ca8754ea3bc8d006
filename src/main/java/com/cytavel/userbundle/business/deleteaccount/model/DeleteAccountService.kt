package com.cytavel.userbundle.business.deleteaccount.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The rules that apply before an account of [accountType] can be cancelled. */
@ActionValue("user.account.cancel.checkInit")
class CancelCheckInitAction(val accountType: Int) : BaseApiModel()

class CancelCheckInitResult {
    var ruleText: String? = null
}

/** A code to the account's number, to confirm the cancellation. */
@ActionValue("user.account.cancel.sendCode")
class CancelSendCodeAction(val mobile: String) : BaseApiModel()

/** Cancels the account of [mobile] once [code] matches. */
@ActionValue("user.account.cancel.submit")
class CancelSubmitAction(
    val mobile: String,
    val code: String,
    val accountType: Int,
    val voluntaryWaiver: Boolean
) : BaseApiModel()

interface DeleteAccountService {

    @POST
    fun checkInit(@Body action: CancelCheckInitAction): Call<HiResponse<CancelCheckInitResult>>

    @POST
    fun sendCode(@Body action: CancelSendCodeAction): Call<HiResponse<EmptyData>>

    @POST
    fun submit(@Body action: CancelSubmitAction): Call<HiResponse<EmptyData>>
}
