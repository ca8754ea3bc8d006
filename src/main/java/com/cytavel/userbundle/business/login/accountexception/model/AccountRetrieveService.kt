package com.cytavel.userbundle.business.login.accountexception.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Accounts registered under an ID number (or a phone number). */
@ActionValue("user.account.retrieve.search")
class SearchAccountsAction(val keyword: String, val byIdCard: Boolean) : BaseApiModel()

/** Checks that the person may take over the account: ID number plus its phone or holder name. */
@ActionValue("user.account.retrieve.verify")
class VerifyIdentityAction(
    val account: String,
    val idCard: String,
    val encryptUid: String,
    val verifyType: Int
) : BaseApiModel()

class VerifyIdentityResult {
    var verifyToken: String? = null
    var encryptUid: String? = null
    var mobile: String? = null
}

/** A code to the new number of a retrieved account. */
@ActionValue("user.account.retrieve.sendCode")
class RetrieveSendCodeAction(val mobile: String) : BaseApiModel()

/** Moves the retrieved account to the new number and logs it in there. */
@ActionValue("user.account.retrieve.changeMobile")
class RetrieveChangeMobileAction(
    val mobile: String,
    val code: String,
    val encryptUid: String?,
    val verifyToken: String?
) : BaseApiModel()

interface AccountRetrieveService {

    @POST
    fun searchAccounts(@Body action: SearchAccountsAction): Call<HiResponse<List<AccountDesensitizationInfo>>>

    @POST
    fun verifyIdentity(@Body action: VerifyIdentityAction): Call<HiResponse<VerifyIdentityResult>>

    @POST
    fun sendCode(@Body action: RetrieveSendCodeAction): Call<HiResponse<EmptyData>>

    @POST
    fun changeMobile(@Body action: RetrieveChangeMobileAction): Call<HiResponse<LoginInfo>>
}
