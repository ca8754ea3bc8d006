package com.cytavel.hitch.business.main.redpacket.model.api

import com.cytavel.hitch.business.main.redpacket.model.entity.HitchRedPacketResult
import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The red packet calls on the "hitch" gateway. */
interface HitchRedPacketService {

    @POST
    fun getRedPacket(@Body request: HitchRedPacketRequest): Call<HiResponse<HitchRedPacketResult>>

    @POST
    fun takeRedPacket(@Body request: TakeRedPacketRequest): Call<HiResponse<Any>>
}

/** The red packet offered on a tab ([tab]: 1 passenger, 2 driver, 5 and 6 parcel delivery). */
@ActionValue("hitch.market.redPacket")
class HitchRedPacketRequest : HitchApiModel() {
    var tab: Int = 0
}

@ActionValue("hitch.market.takeRedPacket")
class TakeRedPacketRequest : HitchApiModel() {
    var activityCode: String = ""
    var componentKey: String = ""
    var mobile: String = ""
}
