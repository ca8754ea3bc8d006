/*
 * Handles the passenger's tap on the arrive-at-destination action by measuring the straight-line
 * distance from the current location to the order's end position, choosing a near or far dialog
 * title from it, and showing a confirm dialog. The arrive request is sent only when the dialog's
 * confirm button is pressed, and its result flow is collected in lifecycleScope.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.cytavel.hitch.business.order.details.dialog.HitchConfirmDialog
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hiubt.HiUBT
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.jingyao.freight.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal suspend fun OrderDetailMainCard.onArriveDestinationClick(v: View) {
    // A null scope becomes 0, which forces the far title. Example: scope 200 with distance 150
    // gives the near title, while a distance of 200 or more gives the far one.
    val requiredDistance = passengerViewModel.passengerOrderDetailValue?.positionScope ?: 0
    val currentDistance = passengerViewModel.passengerOrderDetailValue?.run {
        // Straight-line distance in metres, cut down to Int. A missing end position is passed to
        // toDoubleOrDefault as the string "0".
        AMapUtils.calculateLineDistance(
            LocationManager.getInstance().getCurrentLatLng(),
            LatLng(
                (endPosition?.lat ?: "0").toDoubleOrDefault(0.0),
                (endPosition?.lon ?: "0").toDoubleOrDefault(0.0)
            )
        ).toInt()
    } ?: 0
    // Near title only when a position scope is set and the passenger is inside it
    val title =
        if (requiredDistance > 0 && currentDistance < requiredDistance) activity.getString(
            R.string.hitch_passenger_dialog_arrive_title
        ) else activity.getString(R.string.hitch_passenger_dialog_arrive_title_far)
    HitchConfirmDialog(
        title,
        activity.getString(R.string.hitch_passenger_dialog_arrive_sub_title),
        activity.getString(R.string.hitch_passenger_confirm_dialog_left),
        activity.getString(R.string.hitch_passenger_dialog_arrive_right),
        yesClick = {
            passengerViewModel.arriveDestination(passengerViewModel.passengerOrderGuid)
                .onEach {
                    // Any state other than success or error is ignored.
                    when (it) {
                        is Resource.Success -> {
                            passengerViewModel.refreshOrderDetail()
                        }
                        is Resource.Error -> activity.showToast(it.message)
                        else -> Unit
                    }
                }
                .launchIn(lifecycleScope)
        }
    ).show(activity.supportFragmentManager)
    // Tracking runs on every tap once the dialog is shown, whatever the passenger answers, and
    // only when putAllBusinessInfo yields a non-null event.
    DetailPassengerUbt.Click.CLICK_PAX_CONFIRM_ARRIVAL_MAIN
        .putAllBusinessInfo(ubtViewModel.getBusinessInfo())
        ?.let {
            HiUBT.getInstance().track(it)
        }
}
