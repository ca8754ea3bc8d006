/*
 * Shows or removes the current passenger's position marker on the driver activity's map fragment.
 * A null list, a journey guid that differs from the presenter's current passenger, or
 * needSyncPaxPosition being false removes the marker. Otherwise the newest item by timestamp is
 * drawn with the passenger's avatar.
 */
package com.cytavel.hitch.business.order.details

import android.text.TextUtils
import android.widget.ImageView
import com.cytavel.hitch.business.model.details.model.entity.LatestPositionItem
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * 司机端订单页乘客位置
 */

internal fun HitchOrderDetailDriverActivity.showPaxPositionInfoBody(
    posList: List<LatestPositionItem>?,
    passengerJourneyGuid: String
) {
    if (posList == null) {
        mapFragment.removePaxPosition(passengerJourneyGuid)
        return
    }
    val currentPassengerOrderInfo = this.presenter.currentPassengerOrderInfo
    // Without current order info, nothing is shown or removed.
    if (currentPassengerOrderInfo == null) {
        return
    }
    if (!TextUtils.equals(
            currentPassengerOrderInfo.passengerJourneyGuid,
            passengerJourneyGuid
        ) || !currentPassengerOrderInfo.needSyncPaxPosition
    ) {
        mapFragment.removePaxPosition(passengerJourneyGuid)
        return
    }
    // 取时间戳最新的位置
    var curPos: LatestPositionItem? = null
    // Starting at Long.MIN_VALUE lets the first item win even at 0, and strict > keeps the earlier
    // of equal timestamps. For example, "5", "x", "9" read as 5, 0, 9, so the third item is
    // picked. An empty list shows nothing and removes nothing.
    var currentTimestamp = Long.MIN_VALUE
    for (pos in posList) {
        val timestamp = pos.timestamp.toLongOrNull() ?: 0L
        if (timestamp > currentTimestamp) {
            curPos = pos
            currentTimestamp = timestamp
        }
    }
    curPos?.let {
        // Unparseable coordinates fall back to 0.0.
        mapFragment.showPaxPosition(
            passengerJourneyGuid,
            VehicleLatLng(
                it.lat.toDoubleOrNull() ?: 0.0,
                it.lon.toDoubleOrNull() ?: 0.0,
            ),
            ImageView(application).also { paxIcon ->
                loadAvatar(
                    paxIcon,
                    currentPassengerOrderInfo.avatar,
                    currentPassengerOrderInfo.avatarIndex
                )
            }
        )
    }
}
