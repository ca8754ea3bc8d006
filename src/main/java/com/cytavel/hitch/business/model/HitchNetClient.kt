/*
 * Builds typed service proxies for the hitch network APIs by asking the shared FetchManager for a
 * named fetcher and calling create with the requested interface class. Most getters go through
 * getService, which uses the "hitch" fetcher. The eco-taxi, register-gateway and marketing getters
 * use their own fetcher names. The WithConnectTime variants pass timeout values through to
 * getFetcher. No proxy is cached here, so every call goes back to FetchManager.
 */
package com.cytavel.hitch.business.model

import com.cytavel.gateway.FetchManager
import com.cytavel.hitch.business.model.service.EconomicService
import com.cytavel.hitch.business.model.service.HitchAuxiliaryService
import com.cytavel.hitch.business.model.service.HitchCommonService
import com.cytavel.hitch.business.model.service.HitchCreditService
import com.cytavel.hitch.business.model.service.HitchDriverPaxSecurityService
import com.cytavel.hitch.business.model.service.HitchDriverService
import com.cytavel.hitch.business.model.service.HitchImService
import com.cytavel.hitch.business.model.service.HitchMarketService
import com.cytavel.hitch.business.model.service.HitchPassengerService
import com.cytavel.hitch.business.model.service.HitchUserService
import com.cytavel.hitch.business.model.service.PlatformMarketService

object HitchNetClient {
    /**
     * This helper is private and inline with a reified type, so T::class.java resolves at each
     * call site inside this object; only getEconomicTaxiService uses it.
     */
    private inline fun <reified T> getEcoTaxiService(): T = FetchManager.getInstance()
        .getFetcher("ecotaxi").create(T::class.java)
    private inline fun <reified T> getRegisterGwService(): T = FetchManager.getInstance()
        .getFetcher("hitchregistergw").create(T::class.java)

    /**
     * This is public, so callers can create any interface on the "hitch" fetcher without a
     * dedicated getter.
     */
    inline fun <reified T> getService(): T = FetchManager.getInstance()
        .getFetcher("hitch").create(T::class.java)

    /**
     * Both timeouts default to 10 and are handed to getFetcher unchanged; getFetcher decides their
     * unit.
     */
    inline fun <reified T> getServiceWithConnectTime(connectTime: Long = 10, readTimeout: Long = 10): T = FetchManager.getInstance()
        .getFetcher("hitch", connectTime, readTimeout).create(T::class.java)

    fun getPassengerService(): HitchPassengerService {
        return getService<HitchPassengerService>()
    }

    fun getDriverService(): HitchDriverService {
        return getService<HitchDriverService>()
    }

    fun getDriverServiceWithConnectTime(connectTime: Long = 10, readTimeout: Long = 10): HitchDriverService {
        return getServiceWithConnectTime<HitchDriverService>(connectTime, readTimeout)
    }

    /**
     * Returns the same kind of proxy as getDriverService, built on the same "hitch" fetcher.
     */
    fun getPersonDriverNotMatchService(): HitchDriverService {
        return getService<HitchDriverService>()
    }

    fun getUserService(): HitchUserService {
        return getService<HitchUserService>()
    }

    fun getCreditService(): HitchCreditService {
        return getService<HitchCreditService>()
    }

    fun getCommonService(): HitchCommonService {
        return getService<HitchCommonService>()
    }

    fun getAuxiliaryService(): HitchAuxiliaryService {
        return getService<HitchAuxiliaryService>()
    }

    fun getEconomicService(): EconomicService {
        return getService<EconomicService>()
    }

    fun getEconomicTaxiService(): EconomicService {
        return getEcoTaxiService<EconomicService>()
    }

    /**
     * This still creates an EconomicService, but on the "hitchregistergw" fetcher instead of
     * "hitch".
     */
    fun getHitchRegisterGwService(): EconomicService {
        return getRegisterGwService<EconomicService>()
    }

    fun getImService(): HitchImService {
        return getService<HitchImService>()
    }

    fun getDriverPaxSecurityService(): HitchDriverPaxSecurityService {
        return getService<HitchDriverPaxSecurityService>()
    }

    fun getMarketService(): HitchMarketService {
        return getService<HitchMarketService>()
    }

    /**
     * This calls FetchManager directly instead of through a private helper and uses the
     * "marketing" fetcher.
     */
    fun getPlatformMarketService(): PlatformMarketService {
        return FetchManager.getInstance().getFetcher("marketing").create(PlatformMarketService::class.java)
    }

}
