package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import com.cytavel.mapbundle.LocationManager

/**
 * 预确认上车流
 */
internal fun OrderDetailMainCard.preGetOnCarFlow(
    v: View,
) = passengerViewModel.preGetOnCar(
    passengerViewModel.passengerOrderGuid,
    LocationManager.getInstance().getCurrentLatLng().longitude.toString(),
    LocationManager.getInstance().getCurrentLatLng().latitude.toString(),
)
