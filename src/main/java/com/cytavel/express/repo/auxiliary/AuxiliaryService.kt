package com.cytavel.express.repo.auxiliary

import com.cytavel.hitch.business.share.model.entity.ShareConfigInfo
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface AuxiliaryService {
    @POST
    @MustLogin
    fun fetchShareConfig(@Body request: ShareConfigReq): Call<HiResponse<ShareConfigInfo>>
}
