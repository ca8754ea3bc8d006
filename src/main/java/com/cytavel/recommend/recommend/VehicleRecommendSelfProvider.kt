package com.cytavel.recommend.recommend

import android.content.Context
import java.util.concurrent.CancellationException
import com.amap.api.maps.model.LatLng
import com.amap.pickupspot.RecommendSpotInfo
import com.cytavel.map.model.recommend.AoiInfo

/** Asks the app's own pickup-spot service for the spots and areas within [radius] metres. */
class VehicleRecommendSelfProvider(private val context: Context?, private val radius: Int) {

    class Body(
        val aoiList: MutableList<AoiInfo>?,
        val adCode: String,
        val recommendSpots: MutableList<RecommendSpotInfo>?,
        val aoiInfo: AoiInfo?
    )

    /** Null when the request failed. */
    suspend fun requestSpots(position: LatLng): Body? {
        val result = try {
            RecommendSpotApi.request(position, radius, null)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        } ?: return null
        return Body(
            aoiList = result.otherAoiInfos?.toMutableList() ?: ArrayList(),
            adCode = result.adCode.orEmpty(),
            recommendSpots = RecommendSpotApi.toSpotInfos(result.recommendPoints),
            aoiInfo = result.aoiInfo
        )
    }
}
