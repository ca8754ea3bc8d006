package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.login.model.entity.CaptchaCheckResult
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Login requests. None needs a session; the server picks the endpoint by the body's action.
 */
interface LoginService {

    @POST
    fun sendCode(@Body action: SendCodeAction): Call<HiResponse<EmptyData>>

    @POST
    fun getCaptcha(@Body action: CaptchaAction): Call<HiResponse<CaptchaInfo>>

    @POST
    fun checkCaptcha(@Body action: CheckCaptchaAction): Call<HiResponse<CaptchaCheckResult>>

    @POST
    fun login(@Body action: LoginAction): Call<HiResponse<LoginInfo>>

    @POST
    fun quickLogin(@Body action: QuickLoginAction): Call<HiResponse<LoginInfo>>

    @POST
    fun aliEasyLogin(@Body action: LoginAuthAction): Call<HiResponse<LoginInfo>>
}
