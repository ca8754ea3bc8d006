/*
 * Handles the cross-spot spotlight popup in two stages. intercept turns the raw data into the
 * first PopupWindowData, stores it and hands it to the container. Later, beforeShow fetches the
 * cross-spot details on the IO dispatcher, using the local city and the popup's codes, and always
 * answers on Main, with either the enriched data or null. Once the popup is shown, afterShow sets
 * a flag on the context, so any later intercept yields null.
 */
package com.cytavel.homepage.compose.presenter.spotlight

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.CrossSpotLightRequest
import com.cytavel.homepage.model.PopupWindowData
import com.cytavel.homepage.model.PopupWindowShowData
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.homepage.utils.isPopFromCrossSpotShown
import com.cytavel.homepage.utils.logError
import com.cytavel.homepage.utils.setPopFromCrossSpotShown
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.user.service.services.localcity.ILocalCityInfoService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CrossSpotLight(context: Context?, container: ISpotLightContainer) : SpotLightHandler(context, container) {

    /**
     * Must be set before beforeShow runs; while it is null, the callback receives null at once.
     */
    var coroutine: CoroutineScope? = null

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        val windowData = prepareCrossPopupData(context, data)
        // Kept so that beforeShow works on the same object that the container received.
        popupWindowData = windowData
        container.onDataReady(this, windowData, callback)
    }

    override fun beforeShow(onFinished: (data: PopupWindowData?) -> Unit) {
        loadCrossSpotLightInfo(popupWindowData, onFinished)
    }

    private fun loadCrossSpotLightInfo(popupWindowData: PopupWindowData?, block: (data: PopupWindowData?) -> Unit) {
        // The == true comparison makes a null popupWindowData count as not cross-spot.
        val crossSpotLight = popupWindowData?.isCrossSpotLight() == true
        if (popupWindowData == null || crossSpotLight.not()) {
            block(null)
            return
        }
        val scope = coroutine
        if (scope == null) {
            block(null)
            return
        }
        scope.launch(Dispatchers.IO) {
            try {
                val localCityInfoService = HelloRouter.getService(ILocalCityInfoService::class.java)
                val localCityInfo = localCityInfoService?.getLocalCityInfo(context)
                // When the city service or its info is missing, both codes fall back to empty
                // strings and the request is still sent.
                val crossSpotLightRequest = CrossSpotLightRequest(
                    adCode = localCityInfo?.adCode ?: "",
                    cityCode = localCityInfo?.cityCode ?: "",
                    activityCode = popupWindowData.activityCode,
                    businessType = popupWindowData.businessType,
                    sceneNumber = popupWindowData.sceneNumber
                )
                val call = HomePageClient.createService(HomePageService::class.java).getCrossSpotLight(crossSpotLightRequest)
                val response = call.await()

                // Both branches switch to Main, so callers can update the UI directly in the
                // block.
                withContext(Dispatchers.Main) {
                    if (response.isSuccess && response.data != null) {
                        // Mutates the stored object in place, so popupWindowData also carries the
                        // response afterwards.
                        popupWindowData.crossSpotLight = response.data
                        block(popupWindowData)
                    } else {
                        block(null)
                    }
                }
            } catch (e: Exception) {
                logError("home_error, gridguide", e.message)
                HiUBT.getInstance().track(CustomUbtEvent("showStartUpPopupWindow: ${e.message}", "show_home_popup_window_exception"))
                withContext(Dispatchers.Main) {
                    block(null)
                }
            }
        }
    }

    private fun prepareCrossPopupData(context: Context, data: Any?): PopupWindowData? {
        if (context.isPopFromCrossSpotShown()) {
            return null
        }

        val listCommonItemList = if (data == null) {
            null
        } else {
            val gson = Gson()
            try {
                // The Gson round trip turns whatever structure data holds into typed
                // PopupWindowData, and a shape that cannot be parsed yields null.
                gson.fromJson<List<PopupWindowData>>(gson.toJson(data), object : TypeToken<List<PopupWindowData>>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        if (listCommonItemList.isNullOrEmpty()) {
            return null
        }
        // Only the first element is used; any others are ignored.
        return listCommonItemList[0]
    }

    override fun afterShow(param: PopupWindowShowData) {
        super.afterShow(param)
        // Set after display, so prepareCrossPopupData returns null from then on.
        context.setPopFromCrossSpotShown()
        trackExpose(param)
    }

    override fun onClickJump(clickType: Int, url: String?, param: PopupWindowShowData) {
        // Tracking runs before the super jump, so the click is recorded even if the jump leaves
        // the screen.
        trackClick(clickType, param)
        super.onClickJump(clickType, url, param)
    }

}
