/*
 * Requests the distance between two addresses from DeliverRepo and emits exactly one value: the
 * distance on success, or null when the call fails or the response carries no data.
 */
package com.cytavel.express.business.publish.vm

import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.ValuateMileageReq
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun SenderPublishViewModel.valuateMileage(startAddress: HitchRouteAddr?, endAddress: HitchRouteAddr?): Flow<Int?> {
    return flow {
        // Null addresses are not rejected; a missing start or end address simply leaves its
        // longitude, latitude, city code and ad code null in the request.
        val req = ValuateMileageReq(
            startLon = startAddress?.lon,
            startLat = startAddress?.lat,
            startCityCode = startAddress?.cityCode,
            startAdCode = startAddress?.adCode,
            endLon = endAddress?.lon,
            endLat = endAddress?.lat,
            endCityCode = endAddress?.cityCode,
            endAdCode = endAddress?.adCode
        )

        // Because the flow builder is cold, this call is made again for every collection of the
        // returned flow.
        val result = DeliverRepo.valuateMileage(req)
        if (result.isSuccess) {
            emit(result.data?.let {
                it.distance
            })
        } else {
            emit(null)
        }
    }
}
