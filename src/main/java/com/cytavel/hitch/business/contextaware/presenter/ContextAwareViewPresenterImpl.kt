package com.cytavel.hitch.business.contextaware.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.gateway.FetchManager
import com.cytavel.hitch.business.contextaware.model.HitchPassengerPlatformAwarenessBubbleRes
import com.cytavel.hitch.business.contextaware.model.HomePagePaxDefaultTabRes
import com.cytavel.hitch.business.contextaware.model.HomePagePlatformScenePerceptionRes
import com.cytavel.hitch.business.contextaware.model.TaxiPassengerPlatformAwarenessBubbleRes
import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The context-aware card's calls on the hitch gateway. A newer bubble request replaces one still running, so a
 * bubble never shows an older place; answers go to [view] on the card's [scope].
 */
class ContextAwareViewPresenterImpl(
    private val context: Context?,
    private val view: ContextAwareViewPresenter.View,
    private val scope: CoroutineScope
) : ContextAwareViewPresenter, BasePresenter {

    companion object {
        const val BUSINESS_TYPE_HITCH = 6
        const val BUSINESS_TYPE_TAXI = 24
    }

    @ActionValue("hitch.passenger.homePageDefaultTab")
    class DefaultTabRequest : HitchApiModel() {
        var lastBusinessType: Int = 0
        var cityCode: String = ""
    }

    /** [businessType] 6 asks for the hitch bubble, 24 for the taxi one. */
    @ActionValue("hitch.passenger.platformAwarenessBubble")
    class AwarenessBubbleRequest : HitchApiModel() {
        var businessType: Int = 0
        var cityCode: String? = null
        var adCode: String? = null
        var lon: String? = null
        var lat: String? = null
    }

    @ActionValue("hitch.passenger.homePageScenePerception")
    class ScenePerceptionRequest : HitchApiModel() {
        var cityCode: String? = null
        var adCode: String? = null
        var type: Int = 0
    }

    interface Service {
        @POST
        fun defaultTab(@Body request: DefaultTabRequest): Call<HiResponse<HomePagePaxDefaultTabRes>>

        @POST
        fun hitchBubble(@Body request: AwarenessBubbleRequest): Call<HiResponse<HitchPassengerPlatformAwarenessBubbleRes>>

        @POST
        fun taxiBubble(@Body request: AwarenessBubbleRequest): Call<HiResponse<TaxiPassengerPlatformAwarenessBubbleRes>>

        @POST
        fun scenePerception(@Body request: ScenePerceptionRequest): Call<HiResponse<HomePagePlatformScenePerceptionRes>>
    }

    private val service: Service by lazy { FetchManager.getInstance().getFetcher("hitch").create(Service::class.java) }
    private var bubbleJob: Job? = null

    override fun requestDefaultTab(context: Context, lastBusinessType: Int, cityCode: String) {
        scope.launch {
            val response = service.defaultTab(DefaultTabRequest().also {
                it.lastBusinessType = lastBusinessType
                it.cityCode = cityCode
            }).await(catchError = true)
            val data = response.data
            if (response.isSuccess && data != null) view.onGetDefaultTabSuccess(data) else view.onGetDefaultTabFailed()
        }
    }

    override fun requestAwarenessBubble(businessType: Int, cityCode: String?, adCode: String?, lon: String?, lat: String?) {
        val request = AwarenessBubbleRequest().also {
            it.businessType = businessType
            it.cityCode = cityCode
            it.adCode = adCode
            it.lon = lon
            it.lat = lat
        }
        bubbleJob?.cancel()
        bubbleJob = scope.launch {
            if (businessType == BUSINESS_TYPE_TAXI) {
                val response = service.taxiBubble(request).await(catchError = true)
                val data = response.data
                if (response.isSuccess && data != null) {
                    view.onGetTaxiPassengerPlatformAwarenessBubbleSuccess(data)
                } else {
                    view.onGetTaxiPassengerPlatformAwarenessBubbleFailed()
                }
            } else {
                val response = service.hitchBubble(request).await(catchError = true)
                val data = response.data
                if (response.isSuccess && data != null) {
                    view.onGetHitchPassengerPlatformAwarenessBubbleSuccess(data)
                } else {
                    view.onGetHitchPassengerPlatformAwarenessBubbleFailed()
                }
            }
        }
    }

    override fun requestAwarenessBubbleByPoi(businessType: Int, poi: VehiclePoi?) {
        if (poi == null) {
            if (businessType == BUSINESS_TYPE_TAXI) view.onGetTaxiPassengerPlatformAwarenessBubbleFailed()
            else view.onGetHitchPassengerPlatformAwarenessBubbleFailed()
            return
        }
        requestAwarenessBubble(businessType, poi.cityCode, poi.adCode, poi.lon.toString(), poi.lat.toString())
    }

    override fun requestAwarenessProm(context: Context?, cityCode: String?, adCode: String?, type: Int) {
        scope.launch {
            val response = service.scenePerception(ScenePerceptionRequest().also {
                it.cityCode = cityCode
                it.adCode = adCode
                it.type = type
            }).await(catchError = true)
            val data = response.data
            if (response.isSuccess && data != null) {
                view.onGetHomePagePlatformScenePerceptionSuccess(data)
            } else {
                view.onGetHomePagePlatformScenePerceptionFailed()
            }
        }
    }

    // The page's lifecycle (BasePresenter): only a bubble request still running ends with the page.
    override fun onCreate() {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onStop() {}

    override fun onDestroy() {
        bubbleJob?.cancel()
    }

    override fun onLowMemory() {}
}
