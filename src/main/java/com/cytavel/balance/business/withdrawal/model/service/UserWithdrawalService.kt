package com.cytavel.balance.business.withdrawal.model.service

import com.cytavel.balance.business.withdrawal.model.api.VerifyUserInfoRequest
import com.cytavel.balance.business.withdrawal.model.entity.VerifyUserInfoResultInfo
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserWithdrawalService {

    @MustLogin
    @POST
    fun verifyUserInfo(@Body request: VerifyUserInfoRequest): Call<HiResponse<VerifyUserInfoResultInfo>>
}
