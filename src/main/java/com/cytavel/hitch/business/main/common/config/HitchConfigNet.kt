package com.cytavel.hitch.business.main.common.config

import com.cytavel.gateway.FetchManager
import com.cytavel.hitch.business.main.common.model.api.HitchConfigService

/** The configuration service on the "hitch" gateway. */
internal object HitchConfigNet {
    val service: HitchConfigService
        get() = FetchManager.getInstance().getFetcher("hitch").create(HitchConfigService::class.java)
}
