package com.cytavel.hitch.business.phone.model.api

import com.cytavel.hitch.business.model.model.entity.RefreshSmsCodeResult
import com.cytavel.hitch.business.model.model.entity.SendSmsResult
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The phone check of the hitch pages: an SMS code to the account's mobile, behind a picture code when asked for. */
interface HitchPhoneService {

    @POST
    fun sendSmsCode(@Body request: SendSmsCodeRequest): Call<HiResponse<SendSmsResult>>

    @POST
    fun refreshCaptcha(@Body request: RefreshCaptchaRequest): Call<HiResponse<RefreshSmsCodeResult>>

    @POST
    fun checkSmsCode(@Body request: CheckSmsCodeRequest): Call<HiResponse<Boolean>>

    @POST
    fun getVerifyStatus(@Body request: PhoneVerifyStatusRequest): Call<HiResponse<Boolean>>
}

/** Whether the account's mobile is confirmed for [businessType] (1 passenger, 2 driver); true when it is. */
@ActionValue("hitch.phone.verifyStatus")
class PhoneVerifyStatusRequest {
    var businessType: Int = 0
}

/** Sends an SMS code to [mobile]; [captchaCode] is the picture code when the last answer asked for one. */
@ActionValue("hitch.phone.sendSmsCode")
class SendSmsCodeRequest {
    var mobile: String = ""
    var captchaCode: String = ""
    var businessType: Int = 0
}

/** A new picture code for [mobile]. */
@ActionValue("hitch.phone.refreshCaptcha")
class RefreshCaptchaRequest {
    var mobile: String = ""
}

/** Checks the SMS code the user typed; true when it is the one sent. */
@ActionValue("hitch.phone.checkSmsCode")
class CheckSmsCodeRequest {
    var mobile: String = ""
    var code: String = ""
    var businessType: Int = 0
}
