package com.cytavel.middle.poi_bundle

import com.cytavel.middle.poi_bundle.event.PoiResultEvent
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus

/** The POI module for Flutter pages ("poiModule"): a page hands back the place it picked ("poi", a result item). */
@SparrowService("poiModule")
class PoiSparrowService : BaseSparrowService() {

    private val gson = Gson()

    @SparrowMethod("poiResult")
    fun poiResult(serviceEntity: ServiceEntity) {
        val item = try {
            gson.fromJson(gson.toJson(serviceEntity.params["poi"]), SearchResultItem::class.java)
        } catch (e: Exception) {
            null
        }
        if (item == null) {
            serviceEntity.callback.onCallback(hashMapOf<String, Any>("success" to false))
            return
        }
        EventBus.getDefault().post(PoiResultEvent().apply {
            searchResult = item
            fromMap = serviceEntity.params["fromMap"] == true
        })
        serviceEntity.callback.onCallback(hashMapOf<String, Any>("success" to true))
    }
}
