package com.cytavel.userbundle.business.clip.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.clip.model.MatchEntity
import com.cytavel.userbundle.business.clip.model.MatchModelApi
import com.cytavel.userbundle.business.clip.model.PrizeAwardApi
import com.cytavel.userbundle.business.clip.model.PrizeAwardEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface PincodeService {
    @POST
    fun matchPinCode(@Body api: MatchModelApi): Call<HiResponse<MatchEntity>>

    @POST
    @MustLogin
    fun awardPrize(@Body api: PrizeAwardApi): Call<HiResponse<PrizeAwardEntity>>
}
