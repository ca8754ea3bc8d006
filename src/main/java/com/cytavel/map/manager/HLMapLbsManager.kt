package com.cytavel.map.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.map.cache.HLReGeoCacheManager
import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.regeo.HLReGeoAddress
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.runBlocking
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The app's map service (on the platform gateway): reverse geocoding, with answers kept in the
 * address cache for nearby points.
 */
object HLMapLbsManager {
    /** Cache cell size: points in the same ~150 m cell share an answer. */
    private const val CACHE_ZOOM = 18
    private const val ERROR_NO_POINT = -1

    @Volatile
    private var cacheManager: HLReGeoCacheManager? = null

    /** The cache is made on the main thread, whose handler loads and saves it. */
    private fun cache(context: Context): HLReGeoCacheManager? {
        cacheManager?.let { return it }
        val make = {
            synchronized(this) {
                if (cacheManager == null) {
                    cacheManager = HLReGeoCacheManager().also {
                        it.context = context.applicationContext ?: context
                        it.loadCacheAsync()
                    }
                }
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            make()
        } else {
            // Called off the main thread (the look-up blocks anyway): wait a moment for the main thread to make it.
            val made = CountDownLatch(1)
            Handler(Looper.getMainLooper()).post {
                make()
                made.countDown()
            }
            made.await(1, TimeUnit.SECONDS)
        }
        return cacheManager
    }

    /** Blocks until the service answers: call it off the main thread. */
    fun reGeoCode(context: Context, query: HLReGeoCodeQuery): HLReGeoCodeResult {
        val point = query.point ?: return HLReGeoCodeResult().apply {
            errorInfo = HLLBSErrorInfo(ERROR_NO_POINT, "no point")
        }
        val cache = cache(context)
        cache?.getCachedResult(point.lat, point.lng, CACHE_ZOOM)?.let { return it }
        val request = HLReGeoCodeRequest().apply {
            lat = point.lat
            lng = point.lng
            radius = query.radius
            queryType = query.reGeoQueryType
            coordType = query.layLonType
            appKey = query.appKey
        }
        val response = runBlocking {
            FetchManager.getInstance().getFetcher(BizTypeEnum.PLATFORM.bizType)
                .create(HLMapLbsService::class.java).reGeoCode(request).await(catchError = true)
        }
        val result = HLReGeoCodeResult().apply {
            errorInfo = HLLBSErrorInfo(response.code, response.msg)
            reGeoAddress = response.data
        }
        if (response.isSuccess && result.reGeoAddress != null) {
            cache?.addResult(point.lat, point.lng, result, CACHE_ZOOM)
        }
        return result
    }
}

@ActionValue("map.lbs.reGeoCode")
class HLReGeoCodeRequest : BaseApiModel() {
    var lat: Double = 0.0
    var lng: Double = 0.0
    var radius: Float = 200f
    var queryType: String = ""
    var coordType: String = ""
    var appKey: String = ""
}

interface HLMapLbsService {
    @POST
    fun reGeoCode(@Body request: HLReGeoCodeRequest): Call<HiResponse<HLReGeoAddress>>
}
