/*
 * Supplies Retrofit-based service instances for the app's network layer. A lazily built Retrofit
 * takes its base URL from the current environment and falls back to a fixed address. Separate
 * factory methods get a fetcher for a business type from the shared fetch manager and create the
 * requested service interface from it.
 */
package com.quatazo.library.net

import com.quatazo.library.environment.EveComponent
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.NetworkingProvider
import retrofit2.Retrofit

object QuataZoNetClient {

    /**
     * Built on first access only; later reads reuse the same instance.
     */
    val retrofit : Retrofit by lazy {
        Fetch.createRetrofit(object : NetworkingProvider(){
            override fun onTestFailed() {
                EveComponent.getEnvironment()?.onTestFailed()
            }

            override fun url(): String {
               // A missing environment or an exception from it both resolve to the fixed fallback
               // address, so URL lookup never throws.
               return try {
                   EveComponent.getEnvironment()?.getServerUrl()?:"https://api.company.example/api"
                } catch (e : Exception){
                    "https://api.company.example/api"
                }
            }

        })
    }

   @JvmStatic
   fun <T> getMarketService(serviceClass : Class<T>) : T{
        // Uses the marketing business type's fetcher, while getService and getServiceWithTime use
        // the QUATAZO type.
        return FetchManager.getInstance().getFetcher(BizTypeEnum.MARKETING.bizType)
            .create(serviceClass)
    }

    @JvmStatic
    fun <T> getService(serviceClass : Class<T>) : T{
        return FetchManager.getInstance().getFetcher(BizTypeEnum.QUATAZO.bizType)
            .create(serviceClass)
    }

    @JvmStatic
    fun <T> getServiceWithTime(serviceClass : Class<T>, connectionTimeout : Long = 10L, readTimeout : Long = 10L) : T{
        // Both timeouts default to 10 and are passed to the fetcher unchanged.
        return FetchManager.getInstance().getFetcher(BizTypeEnum.QUATAZO.bizType, connectionTimeout, readTimeout)
            .create(serviceClass)
    }

}
