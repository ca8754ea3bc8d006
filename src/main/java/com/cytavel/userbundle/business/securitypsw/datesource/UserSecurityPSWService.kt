package com.cytavel.userbundle.business.securitypsw.datesource

import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.securitypsw.model.api.ModifySecurityPSWAction
import com.cytavel.userbundle.business.securitypsw.model.api.ResetSecurityPSWAction
import com.cytavel.userbundle.business.securitypsw.model.api.SecurityPSWCodeAction
import com.cytavel.userbundle.business.securitypsw.model.api.SecurityPSWStatus
import com.cytavel.userbundle.business.securitypsw.model.api.SecurityPSWStatusAction
import com.cytavel.userbundle.business.securitypsw.model.api.SetSecurityPSWAction
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserSecurityPSWService {

    @MustLogin
    @POST
    fun setSecurityPSW(@Body action: SetSecurityPSWAction): Call<HiResponse<EmptyData>>

    @MustLogin
    @POST
    fun modifySecurityPSW(@Body action: ModifySecurityPSWAction): Call<HiResponse<EmptyData>>

    @MustLogin
    @POST
    fun sendResetCode(@Body action: SecurityPSWCodeAction): Call<HiResponse<EmptyData>>

    @MustLogin
    @POST
    fun resetSecurityPSW(@Body action: ResetSecurityPSWAction): Call<HiResponse<EmptyData>>

    @MustLogin
    @POST
    fun getSecurityPSWStatus(@Body action: SecurityPSWStatusAction): Call<HiResponse<SecurityPSWStatus>>
}
