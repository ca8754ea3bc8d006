/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): the SDK's ad service.
 * It answers every request with no ad: a success whose slots have no creative.
 */
package com.cytavel.ads.dataservice.datafetcher.api

import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.networking.http.core.HiResponse

object ServiceFactory {

    interface AdApiService {
        suspend fun loadAds(request: HBAdRequest): HiResponse<HBAdContent>
    }

    private val service = object : AdApiService {
        override suspend fun loadAds(request: HBAdRequest): HiResponse<HBAdContent> {
            val slots = request.impIds.map { HBAdSourcesBean(it, emptyList()) }
            return HiResponse(HiResponse.CODE_SUCCESS, null, HBAdContent(slots))
        }
    }

    @JvmStatic
    fun getApiService(): AdApiService = service
}
