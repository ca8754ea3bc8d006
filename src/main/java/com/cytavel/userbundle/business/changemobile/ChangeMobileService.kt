package com.cytavel.userbundle.business.changemobile

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.changemobile.model.api.BindMobileForOffLineAction
import com.cytavel.userbundle.business.changemobile.model.api.NewCancelRebindNoticeAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ChangeMobileService {
    @POST
    fun bindMobileForOffLine(@Body action: BindMobileForOffLineAction): Call<HiResponse<LoginInfo>>

    @POST
    fun cancelRebindNotice(@Body action: NewCancelRebindNoticeAction): Call<HiResponse<LoginInfo>>
}
