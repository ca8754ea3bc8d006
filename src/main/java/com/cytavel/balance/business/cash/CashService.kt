/*
 * Declares the withdrawal submission endpoint in two forms that share the same request and
 * response types.
 */
package com.cytavel.balance.business.cash

import com.cytavel.balance.business.cash.model.WithdrawSuccessInfo
import com.cytavel.balance.business.cash.model.api.WithdrawSubmitAction
import com.cytavel.networking.http.core.HiResponse

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

internal interface CashService {

    /**
     * 提交提现
     */
    @MustLogin
    @POST
    fun submitWithdraw(@Body request: WithdrawSubmitAction): Observable<HiResponse<WithdrawSuccessInfo>>

    /**
     * Call variant of submitWithdraw; a Call runs only once, so a retry needs clone().
     */
    @MustLogin
    @POST
    fun submitWithdrawCall(@Body request: WithdrawSubmitAction): Call<HiResponse<WithdrawSuccessInfo>>

}
