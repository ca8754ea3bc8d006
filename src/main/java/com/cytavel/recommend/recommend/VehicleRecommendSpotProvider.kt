package com.cytavel.recommend.recommend

import android.content.Context
import com.amap.pickupspot.IRecommendSpotProvider
import com.amap.pickupspot.RecommendSpotInfo
import com.amap.pickupspot.request.RecommendRequest
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The app's own spot source for the SDK's spot manager: each request carries the user's recent
 * actions from [callback] and gives up after [requestTimeout] ms.
 */
class VehicleRecommendSpotProvider(
    private val context: Context?,
    private val requestTimeout: Long,
    private val callback: RecommendSpotActionFeatureCallback?
) : IRecommendSpotProvider {

    interface RecommendSpotActionFeatureCallback {
        fun getUserActionData(): String?
    }

    /** Runs off the main thread (the SDK calls it so); null on failure or timeout. */
    override fun requestRecommendSpots(request: RecommendRequest): List<RecommendSpotInfo>? {
        val center = request.center ?: return null
        return runBlocking {
            withTimeoutOrNull(requestTimeout) {
                try {
                    RecommendSpotApi.request(center, request.radius, callback?.getUserActionData())
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    null
                }
            }
        }?.let { result ->
            val spots = RecommendSpotApi.toSpotInfos(result.recommendPoints)
            if (request.count > 0 && spots.size > request.count) spots.subList(0, request.count) else spots
        }
    }
}
