/*
 * Declares the account endpoints for binding cards, listing bindable and bound payment accounts,
 * reading account details, deleting an account, pre-verifying Alipay data and submitting
 * red-envelope withdrawals. Each method posts one request object as the body and gets back a
 * HiResponse wrapper, with EmptyData standing in where the server returns no payload.
 */
package com.cytavel.balance.business.account.model.service

import com.cytavel.balance.business.account.model.api.BindAliPayPreVerifyRequest
import com.cytavel.balance.business.account.model.api.BindCardRequest
import com.cytavel.balance.business.account.model.api.DeleteAccountRequest
import com.cytavel.balance.business.account.model.api.GetAccountBindCardInfoRequest
import com.cytavel.balance.business.account.model.api.GetAccountTypeListRequest
import com.cytavel.balance.business.account.model.api.GetBindAccountChannelListRequest
import com.cytavel.balance.business.account.model.api.RedEnvelopeWithdrawRequest
import com.cytavel.balance.business.account.model.entity.UserAccountInfoBean
import com.cytavel.balance.business.account.model.entity.UserAccountTypeListBean
import com.cytavel.balance.business.account.model.entity.UserBindAliPayPreVerifyInfo
import com.cytavel.balance.business.account.model.entity.UserPayAccountData
import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.HiResponse

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

internal interface UserAccountService {

    /**
     * 绑定卡
     */
    @MustLogin
    @POST
    fun bindCard(@Body request: BindCardRequest): Call<HiResponse<EmptyData>>

    /**
     * 获取账户绑定或提现账户
     */
    @MustLogin
    @POST
    fun getAddAccountList(@Body request: GetAccountTypeListRequest): Call<HiResponse<UserAccountTypeListBean>>


    /**
     * 获取绑定的第三方支付账户
     */
    @MustLogin
    @POST
    fun getBindAccountChannelList(@Body request: GetBindAccountChannelListRequest): Call<HiResponse<UserPayAccountData>>

    /**
     * 获取绑定或提现账户信息
     */
    @MustLogin
    @POST
    fun getBindingCardAccountInfo(@Body request: GetAccountBindCardInfoRequest): Call<HiResponse<UserAccountInfoBean>>

    /**
     * 删除账户
     */
    @MustLogin
    @POST
    fun deleteAccount(@Body request: DeleteAccountRequest): Observable<HiResponse<EmptyData>>


    /**
     * 支付宝信息预验证
     */
    @MustLogin
    @POST
    fun getBindAliPayPreVerifyInfo(@Body request: BindAliPayPreVerifyRequest): Call<HiResponse<UserBindAliPayPreVerifyInfo>>

    /**
     * 提交提现申请(红包)
     */
    @MustLogin
    @POST
    fun redEnvelopeWithdraw(@Body request: RedEnvelopeWithdrawRequest): Call<HiResponse<EmptyData>>
}
