/*
 * Decides whether a cross-line spotlight dialog is shown and which handler shows it. intercept
 * first reduces the data to one PopupWindowData through prepareCrossPopupData, and when that
 * item's ab is "v2" the raw data goes straight to HomeCrossInsertDialogHandler. Otherwise, for a
 * spotlight item, it requests spotlight info on an IO coroutine using the local city codes and the
 * item's activity, business and scene fields. It stores the response on the item and, on the main
 * thread, hands the item to CrossDialogHandler or CrossDialogHandlerV2 by style. Every path not
 * handed to a handler ends in callback.onFailed on the main thread.
 */
package com.cytavel.homepage.dialog.handler

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.advertbundle.ads.homepage.HomeCrossInsertDialogHandler
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.CrossSpotLightRequest
import com.cytavel.homepage.model.PopupWindowData
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.homepage.utils.isPopFromCrossSpotShown
import com.cytavel.homepage.utils.logError
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.user.service.services.localcity.ILocalCityInfoService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 跨线弹窗流程
 * 1.判断弹窗资格
 * 2.请求跨线信息
 * 3.执行弹窗
 */
class CrossDialogEntryHandler : IHomeDialogHandler {
    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        val popupData = prepareCrossPopupData(context, data)

        // The v2 check runs before the spotlight check, so a v2 item is delegated with the
        // original untyped data, even if isCrossSpotLight would be false.
        if (checkNewCrossInsertHandler(popupData)) {
            // 跨线升级插屏
            val handler = HomeCrossInsertDialogHandler()
            handler.intercept(context, data, callback)
            return
        }

        // A null item covers null data, an unmappable payload and an empty list.
        if (popupData == null || !popupData.isCrossSpotLight()) {
            callback.onFailed("It's not a crossSpotLight")
            return
        }

        // 跨线流程：请求接口判断
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val localCityInfoService = HelloRouter.getService(ILocalCityInfoService::class.java)
                // With no city service or no city info, adCode and cityCode are sent as empty
                // strings.
                val cityInfo = localCityInfoService?.getLocalCityInfo(context)

                val service = HomePageClient.createService(HomePageService::class.java)
                val call = service.getCrossSpotLight(
                    CrossSpotLightRequest(
                        null,
                        cityInfo?.adCode ?: "",
                        cityInfo?.cityCode ?: "",
                        popupData.activityCode,
                        popupData.businessType,
                        popupData.sceneNumber
                    )
                )
                val resp = call.await()
                withContext(Dispatchers.Main) {
                    if (resp.isSuccess) {
                        // 请求成功
                        val data = resp.data ?: run { callback.onFailed("resp.data is null"); return@withContext }

                        // 保存
                        popupData.crossSpotLight = data

                        // 根据跨线样式走不同的流程
                        when {
                            data.isStyleOfV1() -> {
                                // 跨线兜底插屏
                                val handler = CrossDialogHandler()
                                handler.intercept(context, popupData, callback)
                            }
                            data.isStyleOfV2() -> {
                                // 跨线升级插屏
                                val handler = CrossDialogHandlerV2()
                                handler.intercept(context, popupData, callback)
                            }
                            else -> {
                                // Styles other than v1 and v2 are failures, and the message only
                                // tells whether noNeedShow held.
                                callback.onFailed(if (data.noNeedShow()) "crossSpotLight, v3 or v4 or v5" else "else")
                            }
                        }
                    } else {
                        callback.onFailed("resp.isFailure")
                    }
                }
            } catch (e: Exception) {
                logError("home_error, gridguide", e.message)
                HiUBT.getInstance().track(CustomUbtEvent("showStartUpPopupWindow: ${e.message}", "show_home_popup_window_exception"))
                withContext(Dispatchers.Main) {
                    callback.onFailed("exception")
                }
            }
        }
    }

    // 剔除非跨线关键信息弹窗
    private fun prepareCrossPopupData(context: Context, data: Any?) : PopupWindowData? {
        // When isPopFromCrossSpotShown returns true, no popup data is produced. The v2 check is
        // then false and intercept fails as not a crossSpotLight.
        if (context.isPopFromCrossSpotShown()) {
            return null
        }

        // The payload is expected to map to a list; only its first element is used, so with two
        // items the second is ignored.
        val popupDataList: List<PopupWindowData>? = if (data == null) {
            null
        } else {
            val gson = Gson()
            try {
                gson.fromJson<List<PopupWindowData>>(
                    gson.toJson(data),
                    object : TypeToken<List<PopupWindowData>>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        if (popupDataList.isNullOrEmpty()) return null
        return popupDataList[0]
    }

    // 是否是跨线V2的AB
    private fun isV2Ab(data: PopupWindowData?) = "v2" == data?.ab

    // 是否需要使用新的跨线插屏handler
    private fun checkNewCrossInsertHandler(popupData: PopupWindowData?) : Boolean {
        // 是否是V2的ab
        return isV2Ab(popupData)
    }
}
