/*
 * Supplies the wallet page's module list to the module engine through the IDataProvider contract.
 * requestData looks up the card API and the local city, builds a ModuleDslRequest from city and
 * current location codes, then hands it to loadData. loadData fetches on the IO dispatcher,
 * switches to Main, turns each returned item into a ModuleEntity with some keys remapped, and
 * reports through the callback. The cardApi field is shared state: requestData must set it before
 * loadData reads it to pick a module key.
 */
package com.cytavel.userbundle.business.wallet.homev2.services

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.engine.service.RequestParam
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import com.cytavel.pegasus.ecommerce.IECModuleCardApi
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.userbundle.business.wallet.home.model.api.ModuleDslRequest
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletDslDataProvider(val context: Context?) : IDataProvider {
    companion object {
        const val REQUEST_CODE = 8111
    }

    /**
     * Created lazily on first use, so calling destroy() before any request still creates one just
     * to destroy it.
     */
    private val coroutineSupport by lazy { CoroutineSupport() }
    /**
     * Stays null if the router lookup fails, which makes the new-card check below false and
     * selects "goods_flow_android".
     */
    private var cardApi: IECModuleCardApi? = null

    private fun loadData(request: ModuleDslRequest, callback: IDataProvider.DataCallback) {
        coroutineSupport.launch(Dispatchers.IO) {
            val resp = UserNetClient.createService(WalletService::class.java).getDsl(request)
                .await()
            withContext(Dispatchers.Main) {
                // Needs both the success flag and non-null data; an empty data list still counts
                // as success and yields onSuccess with an empty list.
                if (resp.isSuccess && resp.data != null) {
                    val newDataList = ArrayList<ModuleEntity>()
                    resp.data.forEach {
                        val moduleEntity = ModuleEntity()
                        // Added before its fields are filled; the list holds the same reference,
                        // so the assignments below still show up in it.
                        newDataList.add(moduleEntity)

                        // Map server module keys to the local goods-flow module keys
                        if (it.key.equals("wallet_goods")) {
                            it.key = "goods_flow";
                        }

                        // Checked after the remap above, so it only matches items that arrived as
                        // "wallet_goods_android"; "goods_flow_android_v2" needs both a context and
                        // a card API reporting the new card, otherwise the key is
                        // "goods_flow_android".
                        if(it.key.equals("wallet_goods_android")){
                            if(context != null){
                                if (cardApi?.isNewModuleCard(context) == true){
                                    it.key = "goods_flow_android_v2";
                                }else{
                                    it.key = "goods_flow_android";
                                }
                            }else{
                                it.key = "goods_flow_android";
                            }
                        }

                        moduleEntity.moduleKey = it.key
                        moduleEntity.moduleName = it.name
                        moduleEntity.needCache = it.needCache
                        moduleEntity.moduleData = it.moduleData
                        moduleEntity.trackParam = it.trackParam
                        // Every entity gets the same fixed page key, whatever the server sent.
                        moduleEntity.pageKey = "WALLET_V3"
                        moduleEntity.dslUrl = it.dslUrl
                    }
                    callback.onSuccess(newDataList)
                } else {
                    callback.onFailed(resp.code, resp.msg)
                }
            }
        }
    }

    override fun requestData(param: RequestParam?, callback: IDataProvider.DataCallback) {
        // Returns without calling the callback, so the caller gets neither onSuccess nor onFailed.
        if (context == null) {
            return
        }
        // A failed lookup is only printed, and cardApi keeps its earlier value, which is null on
        // the first request.
        try{
            cardApi = HelloRouter.getService(IECModuleCardApi::class.java)
        }catch (t:Throwable){
            t.printStackTrace()
        }

        val cityInfo = HelloRouter.getService(ILocalCityInfoService::class.java)
            ?.getLocalCityInfo(context)
        val request = ModuleDslRequest()
        // Falls back to an empty string when the service or its city info is unavailable.
        request.cityCode = cityInfo?.cityCode ?: ""
        request.adCode = cityInfo?.adCode ?: ""
        request.originAdCode = LocationManager.getInstance().getCurrentAdCode()
        request.originCityCode = LocationManager.getInstance().getCurrentCityCode()
        loadData(request, callback)
    }

    override fun destroy() {
        coroutineSupport.destroy()
    }
}
