/*
 * Supplies module data for the payment_result Lego page. requestData builds a request from the
 * current city and ad codes plus extraParam. fetchData or fetchMockData then awaits the network
 * call on the IO dispatcher and reports back on the main thread. Successful responses become
 * ModuleEntity lists, and failures carry either the server's code or ERROR_CODE. Both fetches
 * launch on one coroutine support, which destroy disposes.
 */
package com.cytavel.homepage.service.cross

import android.content.Context
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.PayCrossRequest
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.engine.service.RequestParam
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaySuccessDataProvider(val context: Context?) : IDataProvider {

    companion object {
        /**
         * Code reported when the call throws, as opposed to a non-success response, which keeps
         * the server's own code.
         */
        const val ERROR_CODE = 8111
        const val PAGE_KEY = "payment_result"
    }

    /**
     * Lazy, so it is created on the first fetch, or by destroy if no fetch ran.
     */
    private val coroutineSupport by lazy {
        CoroutineSupport()
    }

    /**
     * Checked on each requestData; outside debug mode it is forced back to false, so setting it
     * has no lasting effect there.
     */
    var useMock: Boolean = false;

    var extraParam:Any? = null

    override fun requestData(param: RequestParam?, callback: IDataProvider.DataCallback) {
        // With no context the callback is never called, so the caller receives neither success nor
        // failure.
        context ?: return
        // Mock data is only allowed while the logger is in debug mode
        if (!HiLogger.isDebug()) {
            useMock = false;
        }
        val request = PayCrossRequest(
            LocationManager.getInstance().getCurrentCityCode(),
            LocationManager.getInstance().getCurrentAdCode()
        )
        request.extraParam = extraParam
        if (useMock) {
            fetchMockData(request, callback)
        } else {
            fetchData(request, callback)
        }
    }

    private fun fetchData(
        request: PayCrossRequest,
        callback: IDataProvider.DataCallback
    ) {
        coroutineSupport.launch(Dispatchers.IO) {
            // Set on the main thread before the callback runs. Once it is true, any later
            // exception, including one thrown while mapping or inside the callback, ends the
            // coroutine silently instead of reporting a second result.
            var delivered = false
            try {
                val response = HomePageClient.createService(HomePageService::class.java)
                    .getPayCross(request)
                    .await()
                val data = response.data
                withContext(Dispatchers.Main) {
                    delivered = true
                    // A success flag with null data still counts as failure and reports the
                    // response's code and message.
                    if (response.isSuccess && data != null) {
                        val moduleEntities = mutableListOf<ModuleEntity>()
                        // A null moduleList yields an empty list passed to onSuccess; three
                        // entries give three entities, each with pageKey set to payment_result.
                        data.moduleList?.forEach {
                            val moduleEntity = ModuleEntity().apply {
                                moduleKey = it.moduleKey
                                moduleName = it.moduleName
                                needCache = it.needCache
                                moduleData = it.moduleData
                                dslUrl = it.dslUrl
                                pageKey = PAGE_KEY
                            }
                            moduleEntities.add(moduleEntity)
                        }
                        callback.onSuccess(moduleEntities)
                    } else {
                        callback.onFailed(response.code, response.msg)
                    }
                }
            } catch (e: Exception) {
                // The failure is reported on the main thread. Cancellation is rethrown, and an
                // exception thrown by the callback itself is not reported as a failure.
                if (e is CancellationException) throw e
                if (delivered) return@launch
                withContext(Dispatchers.Main) {
                    callback.onFailed(ERROR_CODE, e.message)
                }
            }
        }
    }

    private fun fetchMockData(
        request: PayCrossRequest,
        callback: IDataProvider.DataCallback
    ) {
        coroutineSupport.launch(Dispatchers.IO) {
            var delivered = false
            try {
                // Mutates the passed request; only the mock path sets clientId.
                request.clientId = PAGE_KEY
                val response = HomePageClient.createService(HomePageService::class.java)
                    .mockPayCross(request)
                    .await()
                val data = response.data
                withContext(Dispatchers.Main) {
                    delivered = true
                    if (response.isSuccess && data != null) {
                        val moduleEntities = mutableListOf<ModuleEntity>()
                        data.moduleList?.forEach {
                            val moduleEntity = ModuleEntity().apply {
                                moduleKey = it.moduleKey
                                moduleName = it.moduleName
                                needCache = it.needCache
                                moduleData = it.moduleData
                                pageKey = PAGE_KEY
                                dslUrl = it.dslUrl
                            }
                            moduleEntities.add(moduleEntity)
                        }
                        callback.onSuccess(moduleEntities)
                    } else {
                        callback.onFailed(response.code, response.msg)
                    }
                }
            } catch (e: Exception) {
                // Same delivery rules as fetchData: cancellation propagates, and a result already
                // handed over is not followed by a failure.
                if (e is CancellationException) throw e
                if (delivered) return@launch
                withContext(Dispatchers.Main) {
                    callback.onFailed(ERROR_CODE, e.message)
                }
            }
        }
    }

    /**
     * Disposes the coroutine support that both fetch paths launch on; it is not recreated, so
     * later requestData calls use the disposed instance.
     */
    override fun destroy() {
        coroutineSupport.destroy()
    }
}
