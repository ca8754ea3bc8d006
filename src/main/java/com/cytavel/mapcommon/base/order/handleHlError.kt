package com.cytavel.mapcommon.base.order

//处理各种错误
private fun handleHlError(fragment:VehiclePaxOrderDetailsMapFragment, errorCode: Int) {
    try {
        fragment.driverPositionLost.set(true)
        fragment.bubbleAdapter?.refreshStatus(
            if (fragment.viewModel.paxOrderLiveData().value?.instantType == 7) 819 else 2457
        )

        // isFollowCar makes the lost-location event fire once per loss; handleEtaUpdate resets it.
        if (!fragment.isFollowCar) {
            fragment.isFollowCar = true
            fragment.viewModel.paxOrderLiveData().value?.hlsctxPaxOrderEntity?.let {
                fragment.ubtUtil.trackShowLostDriverLocation(
                    it.driverOrderId,
                    it.paxOrderInfo?.paxOrderId,
                    System.currentTimeMillis(),
                    errorCode
                )
            }
        }
    } catch (e: Exception) {
        // Errors are only printed, so this handler never throws to its caller.
        e.printStackTrace()
    }
}
