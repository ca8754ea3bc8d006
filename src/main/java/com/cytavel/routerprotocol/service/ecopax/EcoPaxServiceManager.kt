package com.cytavel.routerprotocol.service.ecopax

import android.content.Context
import android.net.Uri
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.ecopax.services.model.AggPublishEntity

/**
 * Finds the taxi business's service. Where no module registered one, orders go to the taxi page's deep link
 * (cytavel://cytavel.com/eco_pax_home) with both ends and the ad source as query parameters.
 */
class EcoPaxServiceManager private constructor() {

    companion object {
        private val INSTANCE by lazy { EcoPaxServiceManager() }

        @JvmStatic
        fun getInstance(): EcoPaxServiceManager = INSTANCE
    }

    private val deepLinkService = object : IEcoPaxMethodService {
        override fun aggPublish(context: Context, entity: AggPublishEntity) {
            val uri = Uri.parse("cytavel://cytavel.com/eco_pax_home").buildUpon()
                .appendQueryParameter("adsource", entity.adSource)
                .appendQueryParameter("businessType", entity.businessType.toString())
                .appendQueryParameter("startLat", entity.startLat)
                .appendQueryParameter("startLon", entity.startLon)
                .appendQueryParameter("startName", entity.startShortAddr)
                .appendQueryParameter("startCityCode", entity.startCityCode)
                .appendQueryParameter("endLat", entity.endLat)
                .appendQueryParameter("endLon", entity.endLon)
                .appendQueryParameter("endName", entity.endShortAddr)
                .appendQueryParameter("endCityCode", entity.endCityCode)
                .build()
            HelloRouter.build(context, uri.toString()).start()
        }
    }

    /** The registered taxi service, or the deep-link one. */
    fun getMethodService(): IEcoPaxMethodService =
        HelloRouter.getService(IEcoPaxMethodService::class.java) ?: deepLinkService
}
