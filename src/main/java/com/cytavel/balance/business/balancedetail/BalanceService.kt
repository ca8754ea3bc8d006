/*
 * Declares the balance endpoints for balance detail, an authentication check and withdrawal
 * detail; each posts one action object and returns a HiResponse.
 */
package com.cytavel.balance.business.balancedetail

import com.cytavel.balance.business.balancedetail.model.api.BalanceDetailAction
import com.cytavel.balance.business.balancedetail.model.api.CheckAuthenticationAction
import com.cytavel.balance.business.balancedetail.model.api.WithdrawDetailAction
import com.cytavel.balance.business.balancedetail.model.entity.BalanceDetailEntity
import com.cytavel.balance.business.balancedetail.model.entity.CheckAuthenticationEntity
import com.cytavel.balance.business.balancedetail.model.entity.WithdrawDetailEntity
import com.cytavel.networking.http.core.HiResponse

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Three methods return Observables and one returns a Call.
 */
internal interface BalanceService {

    /**
     * 余额详情
     */
    @MustLogin
    @POST
    fun getBalanceDetail(@Body request: BalanceDetailAction): Observable<HiResponse<BalanceDetailEntity>>

    /**
     * Its action has no fields of its own, so the body holds only what BaseApiModel supplies.
     */
    @MustLogin
    @POST
    fun checkAuthentication(@Body request: CheckAuthenticationAction): Observable<HiResponse<CheckAuthenticationEntity>>

    /**
     * 提现详情
     */
    @MustLogin
    @POST
    fun getWithdrawDetail(@Body request: WithdrawDetailAction): Observable<HiResponse<WithdrawDetailEntity>>

    /**
     * Same request and response as getWithdrawDetail, but as a Call for callers that run execute
     * or enqueue instead of subscribing.
     */
    @MustLogin
    @POST
    fun getWithdrawDetailCall(@Body request: WithdrawDetailAction): Call<HiResponse<WithdrawDetailEntity>>
}
