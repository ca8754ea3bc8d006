/*
 * Submits a driver evaluation for the parent SenderOrderViewModel's current order as a cold Flow
 * of Resource states: loading, then either an error carrying the response message or success,
 * after which the parent reloads the order detail.
 */
package com.cytavel.express.business.order.detail.vm

import androidx.lifecycle.ViewModel
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class OrderEvaluateViewModel(val parent: SenderOrderViewModel) :
    ViewModel() {
    var orderDetail = parent.orderDetail
    var status = parent.status

    /**
     * Nothing is sent until the flow is collected, and the ids are read from orderDetail at that
     * moment, so each collection sends a new request.
     */
    fun doEvaluate(businessType: Int, score: Int, tags: ArrayList<EvaluateTag>): Flow<Resource<Unit>> =
        flow {
            emit(Resource.loading())

            val resp = HitchCommonRepo.doEvaluate(businessType,orderDetail.value?.orderGuid ?: "",
                orderDetail.value?.driverInfo?.driverGuid ?: "",
                score,"", tags,"",orderDetail.value?.driverInfo?.driverId?:"")
            if (!resp.isSuccess) {
                emit(Resource.error(msg = resp.msg))
            } else {
                emit(Resource.success())
                // The reload runs only after the collector has received success.
                parent.refreshOrderDetail()
            }
        }
}
