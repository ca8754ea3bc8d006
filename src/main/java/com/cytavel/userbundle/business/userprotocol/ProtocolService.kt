package com.cytavel.userbundle.business.userprotocol

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolConfirmAction
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The user's agreement to changed protocols (terms, privacy policy). */
interface ProtocolService {

    @POST
    @MustLogin
    fun confirmProtocol(@Body action: ProtocolConfirmAction): Observable<HiResponse<Any>>
}
