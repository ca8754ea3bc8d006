package com.cytavel.hitch.business.model.repo

import android.content.Context
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.userpage.model.entity.CreditHome
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiCallback

/** The user's trust score. */
object HitchCreditRepo {

    /** The trust score of the user in role [userType] (1 passenger, 2 driver). */
    suspend fun getCreditResult(context: Context?, userType: Int, callback: ApiCallback?): HiResponse<CreditHome> =
        HitchNetClient.getCreditService().getCreditResult(CreditHomeRequest().also { it.userType = userType }).await(callback)
}
