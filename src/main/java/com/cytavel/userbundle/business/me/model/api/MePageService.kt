package com.cytavel.userbundle.business.me.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.me.model.entity.MePageInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

@ActionValue("user.mine.pageInfo")
class MePageInfoAction : BaseApiModel()

interface MePageService {

    /** Answers for guests too; the user part is then empty. */
    @POST
    fun getMePageInfo(@Body action: MePageInfoAction): Call<HiResponse<MePageInfo>>
}
