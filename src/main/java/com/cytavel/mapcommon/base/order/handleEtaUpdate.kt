package com.cytavel.mapcommon.base.order

import com.cytavel.map.sctx.model.base.HLSCTXETAModel

private fun handleEtaUpdate(fragment:VehiclePaxOrderDetailsMapFragment,etaModel: HLSCTXETAModel) {
    // Re-arms the one-time lost-location tracking in handleHlError.
    fragment.isFollowCar=false
    if (fragment.driverPositionLost.get()) {
        //数据刷新，说明定位已恢复，刷新状况
        fragment.driverPositionLost.set(false)
        fragment.bubbleAdapter?.refreshStatus(
            fragment.orderStatus,
            fragment.viewModel.paxOrderLiveData().value?.arrivalTimestamp ?: 0L,
            fragment.viewModel.paxOrderLiveData().value?.waitingTime ?: 0L
        )
    }

    fragment.viewModel.paxOrderLiveData().value?.hlsctxPaxOrderEntity?.apply {
        // The hint shows only on relay orders in PICKUP_PASSENGER status; otherwise it is reset.
        var showRelayHint = false
        if (isRelayOrder) {
            showRelayHint = paxOrderInfo?.orderStatus == "PICKUP_PASSENGER"
        }
        fragment.bubbleAdapter?.setPickUpShowRelayHint(showRelayHint)
    }

    fragment.bubbleAdapter?.refreshRouteInfo(
        etaModel.distance,
        etaModel.duration
    )
    // postValue is safe off the main thread; observers receive the value later.
    fragment.etaInfoLiveData.postValue(etaModel)
}
