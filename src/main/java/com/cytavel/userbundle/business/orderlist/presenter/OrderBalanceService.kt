package com.cytavel.userbundle.business.orderlist.presenter

import com.cytavel.balance.business.balancedetail.model.api.BalanceDetailAction
import com.cytavel.balance.business.balancedetail.model.entity.BalanceDetailEntity
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * The balance, read by the order pages to warn about money owed.
 */
internal interface OrderBalanceService {

    @MustLogin
    @POST
    fun getBalanceDetail(@Body request: BalanceDetailAction): Call<HiResponse<BalanceDetailEntity>>
}
