package com.cytavel.middle.ph_car_middle_bundle.flutter

import android.app.Activity
import com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrActivity
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

/** The car-middle module for Flutter pages ("puhui"): open the native address search of a type ("searchType"). */
@SparrowService("puhui")
class CarMiddleSparrowService : BaseSparrowService() {

    @SparrowMethod("openAddressSearch")
    fun openAddressSearch(serviceEntity: ServiceEntity) {
        val context = serviceEntity.context as? Activity
        val searchType = (serviceEntity.params["searchType"] as? Number)?.toInt()
        if (context == null || searchType == null) {
            serviceEntity.callback.onCallback(hashMapOf<String, Any>("success" to false))
            return
        }
        SearchAddrActivity.start(context, searchType, (serviceEntity.params["businessType"] as? Number)?.toInt() ?: -1)
        serviceEntity.callback.onCallback(hashMapOf<String, Any>("success" to true))
    }
}
