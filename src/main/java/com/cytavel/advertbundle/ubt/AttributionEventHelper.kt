package com.cytavel.advertbundle.ubt

import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.utils.logInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.cytavel.networking.http.core.await

/** Reports marketing attribution events (e.g. "market_activate" when the app is first started) to the marketing gateway. */
object AttributionEventHelper {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmStatic
    fun addAttributionEvent(eventType: String, params: Map<String, String>?) {
        scope.launch {
            val response = AdvertNetClient.advertService()
                .addAttributionEvent(AdvertNetClient.AttributionEventRequest(eventType, params))
                .await(catchError = true)
            "attribution $eventType: ${response.code}".logInfo()
        }
    }
}
