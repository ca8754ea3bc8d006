/*
 * Builds a pre-payment order request for the given order and pay type, then emits Loading followed
 * by Success with the returned data, or an error carrying the repository's message.
 */
package com.cytavel.express.business.publish.vm

import com.cytavel.hitch.business.model.pay.model.api.HitchPrePaymentOrderRequest
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun SenderPublishViewModel.requestPrePayment(orderGuid: String?, orderPayType: Int): Flow<Resource<PrePaymentOrderInfo>> {
    return flow {
        emit(Resource.Loading())
        val req = HitchPrePaymentOrderRequest().apply {
            businessType = "21"
            // A null order guid is sent as an empty string rather than left unset.
            paxOrderGuid = orderGuid ?: ""
            paySubject = "pax"
            this.orderPayType = orderPayType
        }

        // The request runs only when the returned flow is collected, and each new collection sends
        // it again.
        val result = HitchCommonRepo.getPrePaymentOrder(req)
        if (result.isSuccess) {
            emit(Resource.Success(result.data))
        } else {
            emit(Resource.error(msg = result.msg))
        }
    }
}
