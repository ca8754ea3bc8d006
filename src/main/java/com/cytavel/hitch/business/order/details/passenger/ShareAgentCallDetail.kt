/*
 * Once share config data is present, opens the route share through shareRoute, sets the agent-call
 * share dialog flag in HitchSp for the order, detaches the given observer from
 * passengerOrderDetail and logs a share-float page event. With null config data nothing happens
 * and the observer stays attached.
 */
package com.cytavel.hitch.business.order.details.passenger

import androidx.lifecycle.Observer
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.share.model.entity.ShareConfigInfo
import com.cytavel.hitch.business.share.shareRoute
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicle.aac.Resource

internal suspend fun OrderDetailMainCard.shareAgentCallDetail(
    detail: PassengerOrderDetail,
    observer: Observer<PassengerOrderDetail?>,
    it: Resource<ShareConfigInfo>,
) {
    it.data?.let { config ->
        activity.shareRoute(
            config,
            1,
            passengerViewModel.passengerOrderDetailValue?.driverInfo?.vehiclePlateNum ?: "",
            passengerViewModel.passengerOrderDetailValue?.driverInfo?.name ?: "",
            passengerViewModel.passengerOrderDetailValue?.passengerCount ?: 0,
            passengerViewModel.passengerOrderDetailValue?.orderGuid ?: "",
            passengerViewModel.passengerOrderDetailValue?.status ?: 0,
            1
        )
        // The flag is keyed by the passed-in detail's orderGuid, whereas the share values above
        // come from the current passengerOrderDetailValue, with missing fields sent as empty
        // strings or 0.
        HitchSp.getDataSp().setPassengerAgentCallShareDialog(detail.orderGuid, true)
        passengerViewModel.passengerOrderDetail.removeObserver(observer)
        HitchUbt.trackPageHash(
            HitchPageUbtLogValues.PAGE_PAX_FOR_OTHERS_JOURNEY_SHARE_FLOAT,
            hashMapOf(
                "order_status" to "30",
                "pax_journey_guid" to passengerViewModel.passengerOrderGuid,
            )
        )
    }
}
