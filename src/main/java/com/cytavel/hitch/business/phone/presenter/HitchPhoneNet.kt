package com.cytavel.hitch.business.phone.presenter

import com.cytavel.gateway.FetchManager
import com.cytavel.hitch.business.phone.model.api.HitchPhoneService

internal object HitchPhoneNet {
    val service: HitchPhoneService
        get() = FetchManager.getInstance().getFetcher("hitch").create(HitchPhoneService::class.java)
}
