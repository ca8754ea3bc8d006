package com.cytavel.hitch.business.model.service

import com.cytavel.hitch.business.im.call.model.api.MobileCalledRequest
import com.cytavel.hitch.business.im.call.model.entity.MobileCalledResult
import com.cytavel.hitch.business.im.chat.model.api.HitchGetImQuickListRequest
import com.cytavel.hitch.business.im.chat.model.api.HitchImUserIdentifierRequest
import com.cytavel.hitch.business.im.chat.model.entity.HitchImQuickList
import com.cytavel.hitch.business.im.chat.model.entity.HitchImUserIdentifierEntity
import com.cytavel.hitch.business.model.repo.ImTokenEntity
import com.cytavel.hitch.business.model.repo.ImTokenRequest
import com.cytavel.hitch.business.model.repo.ImOssToken
import com.cytavel.hitch.business.model.repo.ImOssTokenRequest
import com.cytavel.hitch.business.model.repo.ImOrderInfoRequest
import com.cytavel.hitch.business.model.repo.SendImMessageRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The chat's server calls on the "hitch" gateway (the message stream itself goes through the IM SDK). */
interface HitchImService {

    @POST
    fun sendImMessage(@Body request: SendImMessageRequest): Call<HiResponse<Any>>

    @POST
    fun getQuickList(@Body request: HitchGetImQuickListRequest): Call<HiResponse<HitchImQuickList>>

    @POST
    fun getHitchImUserIdentifier(@Body request: HitchImUserIdentifierRequest): Call<HiResponse<HitchImUserIdentifierEntity>>

    @POST
    fun getImToken(@Body request: ImTokenRequest): Call<HiResponse<ImTokenEntity>>

    @POST
    fun getImOrderInfo(@Body request: ImOrderInfoRequest): Call<HiResponse<com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail>>

    @POST
    fun getOssToken(@Body request: ImOssTokenRequest): Call<HiResponse<ImOssToken>>

    @POST
    fun getMobileCalled(@Body request: MobileCalledRequest): Call<HiResponse<MobileCalledResult>>
}
