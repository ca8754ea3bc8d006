package com.cytavel.library.lego.service.api

import android.content.Context
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.engine.service.RequestParam
import com.cytavel.library.lego.engine.support.CoroutineSupport
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Fetches a Lego page's modules from the server that composes them (LegoDataService): the page's
 * key, the module keys asked for ([addModuleKeys]; none: all of the page's), the page's parameters
 * ([addParam]) and where the user is.
 */
class PlatformDataProviderV2(val context: Context?) : IDataProvider {

    companion object {
        const val ERROR_CODE = 8112
    }

    private val moduleKeys = mutableListOf<String>()
    private val params = LinkedHashMap<String, Any?>()
    private val coroutine = CoroutineSupport()

    fun addModuleKeys(vararg keys: String): PlatformDataProviderV2 {
        keys.forEach { if (!moduleKeys.contains(it)) moduleKeys.add(it) }
        return this
    }

    fun addParam(key: String, value: Any?): PlatformDataProviderV2 {
        params[key] = value
        return this
    }

    override fun requestData(param: RequestParam?, callback: IDataProvider.DataCallback) {
        val request = ComposeRequest().apply {
            pageCode = param?.pageKey
            moduleKey = if (moduleKeys.isEmpty()) null else moduleKeys.toTypedArray()
            params = LinkedHashMap<String, Any?>(this@PlatformDataProviderV2.params).apply {
                param?.let { put("pageSize", it.pageSize) }
            }
            uid = DBAccessor.getInstance().getUserAccessor().getUserGuid()
            val location = LocationManager.getInstance()
            location.getCurrentLatLng()?.let {
                lat = it.latitude.toString()
                lng = it.longitude.toString()
            }
            originCityCode = location.getCurrentCityCode()
            originAdCode = location.getCurrentAdCode()
            cityCode = originCityCode
            adCode = originAdCode
        }
        coroutine.launch {
            val response: HiResponse<List<com.cytavel.library.lego.api.model.ModuleEntity>?>? = try {
                FetchManager.getInstance().getFetcher(BizTypeEnum.PLATFORM.bizType)
                    .create(LegoDataService::class.java).composeData(request).await()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
            when {
                response == null -> callback.onFailed(ERROR_CODE, null)
                response.isSuccess -> callback.onSuccess(response.data ?: emptyList())
                else -> callback.onFailed(response.code, response.msg)
            }
        }
    }

    override fun destroy() {
        coroutine.destroy()
    }
}
