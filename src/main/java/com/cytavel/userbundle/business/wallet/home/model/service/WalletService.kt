package com.cytavel.userbundle.business.wallet.home.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.wallet.home.model.api.ModuleDslRequest
import com.cytavel.userbundle.business.wallet.home.model.api.WalletSettingDepositRequest
import com.cytavel.userbundle.business.wallet.home.model.entity.WalletDepositInfo
import com.cytavel.userbundle.business.wallet.home.model.entity.WalletDslModule
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface WalletService {

    @MustLogin
    @POST
    fun getDsl(@Body request: ModuleDslRequest): Call<HiResponse<List<WalletDslModule>>>

    @MustLogin
    @POST
    fun getWalletSettingDeposit(@Body request: WalletSettingDepositRequest): Call<HiResponse<WalletDepositInfo>>
}
