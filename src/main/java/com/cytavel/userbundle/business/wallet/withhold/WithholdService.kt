package com.cytavel.userbundle.business.wallet.withhold

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.wallet.withhold.model.api.WithholdListAction
import com.cytavel.userbundle.business.wallet.withhold.model.entity.WithholdListData
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface WithholdService {
    @POST
    @MustLogin
    fun getWithholdList(@Body action: WithholdListAction): Observable<HiResponse<WithholdListData>>
}
