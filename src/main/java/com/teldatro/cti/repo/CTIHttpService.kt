package com.teldatro.cti.repo

import com.cytavel.networking.http.core.HiResponse
import com.teldatro.cti.events.model.CTIEvent
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The CTI endpoint of a gateway: the event is the request body (its action set by the sender); the answer is an event. */
interface CTIHttpService {

    @POST
    fun postEvent(@Body event: CTIEvent): Call<HiResponse<CTIEvent?>>
}
