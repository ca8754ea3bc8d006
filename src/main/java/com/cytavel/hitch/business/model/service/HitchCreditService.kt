package com.cytavel.hitch.business.model.service

import com.cytavel.hitch.business.model.repo.CreditHomeRequest
import com.cytavel.hitch.business.model.userpage.model.entity.CreditHome
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The user's trust score. */
interface HitchCreditService {

    @POST
    fun getCreditResult(@Body request: CreditHomeRequest): Call<HiResponse<CreditHome>>
}
