/*
 * Builds a home-page module request from live or saved location plus local-city info, fetches the
 * module list from the home page service, and hands it to the caller as lego ModuleEntity objects.
 * requestData gathers the location, records the request's lat and lng in companion state, then
 * picks loadData or loadMockData by the shared useMockData flag. Both loaders make the network
 * call on the IO dispatcher inside coroutineSupport and report results on the main dispatcher.
 * Companion fields are static, so flags and coordinates set through one instance are seen by every
 * instance.
 */
package com.cytavel.homepage.fragment

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.ModuleRequest
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.homepage.utils.getLocationLat
import com.cytavel.homepage.utils.getLocationLng
import com.cytavel.homepage.utils.getStringByKey
import com.cytavel.homepage.utils.putStringIfNotEmpty
import com.cytavel.homepage.utils.setLocationLat
import com.cytavel.homepage.utils.setLocationLng
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.engine.service.RequestParam
import com.cytavel.library.lego.protocol.LegoUIVersion
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 临时首页使用的数据提供者
 */
class TempHomeDataProvider(val context: Context?) : IDataProvider {

    /**
     * Lazy, so destroy() creates it if no request was ever made; both loaders launch their work
     * under it.
     */
    private val coroutineSupport: CoroutineSupport by lazy { CoroutineSupport() }

    companion object {
        /**
         * Reported through onFailed when a load throws, in place of a server code.
         */
        const val ERROR_CODE = 8111

        // Shared by every provider: the presenter switches it on when the location moved.
        private var useMockData = false

        // 是否使用缓存位置
        private var useSavedLocation = false
        /**
         * Coordinates of the last request, overwritten by each requestData call with the request's
         * lat and lng fields, or empty when those are null.
         */
        private var lat = ""
        private var lng = ""

        fun setLat(latString: String) {
            lat = latString
        }

        fun setLng(lngString: String) {
            lng = lngString
        }

        /**
         * One-shot: requestData clears it after the first request that reads the saved location.
         */
        fun setUseSavedLocation(bool: Boolean)
        {
            useSavedLocation = bool
        }

        fun isUseSavedLocation():Boolean
        {
            return useSavedLocation
        }

        fun getLat(): String {
            return lat
        }

        fun getLng(): String {
            return lng
        }

        fun setUseMockData(value: Boolean) {
            useMockData = value
        }

        fun isUseMockData(): Boolean {
            return useMockData
        }
    }

    override fun requestData(requestParam: RequestParam?, callback: IDataProvider.DataCallback) {
        // With no context nothing happens and the callback is never called.
        if (context == null) {
            return
        }
        // An empty env tag forces the real service path even if mock data was switched on.
        if (HomeCache.isEnvTagEmpty()) {
            setUseMockData(false)
        }

        val localService = HelloRouter.getService(ILocalCityInfoService::class.java)
        val localCity = localService?.getLocalCityInfo(context)
        var reqLatitude = LocationManager.getInstance().getLatitude().toString()
        var reqLongtitude = LocationManager.getInstance().getLongitude().toString()
        var cityCode = LocationManager.getInstance().getCurrentCityCode()
        var adCode = LocationManager.getInstance().getCurrentAdCode()

        // 是否使用缓存定位信息
        if(isUseSavedLocation() || LocationManager.getInstance().getLatitude() <= 0.0)
        {
            reqLatitude = context.getLocationLat() ?: ""
            reqLongtitude = context.getLocationLng() ?: ""
            cityCode = context.getStringByKey("KEY_LOCATION_CITYCODE")
            adCode = context.getStringByKey("KEY_LOCATION_ADCODE")
            // The saved values are reset after being read, so they feed only this request.
            context.setLocationLat("")
            context.setLocationLng("")
            context.putStringIfNotEmpty("KEY_LOCATION_CITYCODE", "")
            context.putStringIfNotEmpty("KEY_LOCATION_ADCODE", "")

            // The flag is cleared only when it triggered this branch; the latitude fallback leaves
            // it as it is.
            if(isUseSavedLocation()) {
                setUseSavedLocation(false)
            }
        }

        // A missing service or missing city info gives empty strings for every local-city field.
        val reqAdcode = localCity?.adCode ?: ""
        val reqCitycode = localCity?.cityCode ?: ""
        val entrance = HomeCache.isTopEnter(context)

        val sendLongtitude = localCity?.longitude ?: ""
        val sendLatitude = localCity?.latitude ?: ""
        // Arguments are positional: the local-city codes and coordinates sit in different slots
        // from the location-derived ones, so their order must match ModuleRequest's constructor.
        val param = ModuleRequest(reqAdcode, reqCitycode, true, entrance, reqLatitude, reqLongtitude, cityCode, adCode, sendLatitude, sendLongtitude)

        lat = param.lat ?: ""
        lng = param.lng ?: ""

        if (useMockData) {
            loadMockData(param, callback)
        } else {
            loadData(param, callback)
        }
    }


    /**
     * Releases coroutineSupport, under which both loaders launch.
     */
    override fun destroy() {
        coroutineSupport.destroy()
    }

    private fun loadData(param: ModuleRequest, callback: IDataProvider.DataCallback) {
        coroutineSupport.launch(Dispatchers.IO) {
            try {
                val service = HomePageClient.createService(HomePageService::class.java)
                val deferred = service.getModuleList(param)
                val response = deferred.await()

                withContext(Dispatchers.Main) {
                    // Success needs isSuccess, non-null data and a non-empty module list; an empty
                    // list is reported through onFailed with the response's own code and message.
                    if (response.isSuccess() && response.data != null) {
                        val moduleList = response.data?.moduleList
                        if (moduleList.isNullOrEmpty()) {
                            callback.onFailed(response.code, response.msg)
                            return@withContext
                        }
                        val transferList = arrayListOf<com.cytavel.library.lego.api.model.ModuleEntity>()
                        moduleList.forEach {
                            // The entity is added to the list before its fields are set, but it is
                            // the same object, so the list holds the filled values. pageKey and
                            // uiVersion are the same for every module, whatever the server sent.
                            val itemData = com.cytavel.library.lego.api.model.ModuleEntity().apply {
                                transferList.add(this)
                                moduleKey = it.moduleKey
                                moduleName = it.moduleName
                                needCache = it.needCache
                                moduleData = it.moduleData
                                dslUrl = it.dslUrl
                                pageKey = "HOMEPAGE_3"
                                uiVersion = LegoUIVersion.VERSION_2.version
                            }
                        }
                        callback.onSuccess(transferList)
                    } else {
                        callback.onFailed(response.code, response.msg)
                    }
                }
            } catch (e: Exception) {
                // Exceptions from service creation, the call or await end up here and are reported
                // on the main dispatcher with ERROR_CODE and the exception message, which may be
                // null.
                withContext(Dispatchers.Main) {
                    callback.onFailed(ERROR_CODE, e.message)
                }
            }
        }
    }

    private fun loadMockData(param: ModuleRequest, callback: IDataProvider.DataCallback) {
        coroutineSupport.launch(Dispatchers.IO) {
            try {
                val service = HomePageClient.createService(HomePageService::class.java)
                // This changes the caller's request object, so the token stays set on param after
                // the call.
                param.token = "lego"
                val deferred = service.mockClientModule(param)
                val response = deferred.await()

                withContext(Dispatchers.Main) {
                    // Unlike loadData, a null or empty module list still reaches onSuccess, as an
                    // empty list.
                    if (response.isSuccess() && response.data != null) {
                        val transferList = arrayListOf<com.cytavel.library.lego.api.model.ModuleEntity>()
                        response.data?.moduleList?.forEach {
                            val itemData = com.cytavel.library.lego.api.model.ModuleEntity().apply {
                                transferList.add(this)
                                moduleKey = it.moduleKey
                                moduleName = it.moduleName
                                needCache = it.needCache
                                moduleData = it.moduleData
                                dslUrl = it.dslUrl
                                pageKey = "HOMEPAGE_3"
                                uiVersion = LegoUIVersion.VERSION_2.version
                            }
                        }
                        callback.onSuccess(transferList)
                    } else {
                        callback.onFailed(response.code, response.msg)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callback.onFailed(ERROR_CODE, e.message)
                }
            }
        }
    }
}
