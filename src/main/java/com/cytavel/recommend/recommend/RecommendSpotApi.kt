package com.cytavel.recommend.recommend

import com.amap.api.maps.model.LatLng
import com.amap.pickupspot.RecommendSpotInfo
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.map.model.recommend.AoiInfo
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The app's own pickup-spot service on the platform gateway. */
@ActionValue("map.lbs.smartRecommend")
class SmartRecommendRequest : BaseApiModel() {
    var lat: Double = 0.0
    var lng: Double = 0.0
    var radius: Float = 500f
    var abType: String = "V1"
    var userActionFeature: String = ""
    var batchRet: Boolean = false
    var userGuid: String = ""
}

/** One spot as the service sends it. */
class SmartRecommendSpot {
    var id: String? = null
    var name: String? = null
    var lat: Double = 0.0
    var lon: Double = 0.0
    var distance: Double = 0.0
}

/** The service's answer: the spots near the point, the AOI it lies in and the AOIs around it. */
class SmartRecommendResult {
    var adCode: String? = null
    var recommendPoints: List<SmartRecommendSpot>? = null
    var aoiInfo: AoiInfo? = null
    var otherAoiInfos: List<AoiInfo>? = null
}

interface SmartRecommendService {
    @POST
    fun smartRecommend(@Body request: SmartRecommendRequest): Call<HiResponse<SmartRecommendResult>>
}

internal object RecommendSpotApi {

    /** Null when the service failed or did not answer. */
    suspend fun request(position: LatLng, radius: Int, userActionFeature: String?): SmartRecommendResult? {
        val request = SmartRecommendRequest().apply {
            lat = position.latitude
            lng = position.longitude
            this.radius = radius.toFloat()
            this.userActionFeature = userActionFeature.orEmpty()
            batchRet = true
        }
        val response = FetchManager.getInstance().getFetcher(BizTypeEnum.PLATFORM.bizType)
            .create(SmartRecommendService::class.java).smartRecommend(request).await(catchError = true)
        return if (response.isSuccess) response.data else null
    }

    fun toSpotInfos(points: List<SmartRecommendSpot>?): MutableList<RecommendSpotInfo> =
        points.orEmpty().mapTo(ArrayList()) { point ->
            RecommendSpotInfo().apply {
                id = point.id
                title = point.name
                location = LatLng(point.lat, point.lon)
                distance = point.distance.toInt()
            }
        }
}
