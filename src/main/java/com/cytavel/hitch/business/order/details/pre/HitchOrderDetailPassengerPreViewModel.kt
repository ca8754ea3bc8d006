package com.cytavel.hitch.business.order.details.pre

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.model.details.model.api.RoutePathList
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo
import kotlinx.coroutines.launch

/**
 * Holds the passenger's order and match info from bindOrder, and loads the driver's order detail
 * and route path for that order.
 */
internal class HitchOrderDetailPassengerPreViewModel : ViewModel() {
    private var passengerOrderDetail: PassengerOrderDetail? = null
    private var passengerMatchOrderInfo: PassengerMatchOrderInfo? = null

    private val routePathData = MediatorLiveData<RoutePathList>()
    val routePath: LiveData<RoutePathList> = routePathData

    private val driverOrderDetailData = MediatorLiveData<DriverOrderDetail>()
    val driverOrderDetail: LiveData<DriverOrderDetail> = driverOrderDetailData

    /**
     * Reads passengerOrderDetail when each value is mapped, so it excludes the journey whose guid
     * equals the order bound at that moment. With no order bound, only journeys with a null guid
     * are removed.
     */
    val paxJourneys: LiveData<List<DriverPaxJourney>?> = driverOrderDetail.map {
        it?.paxJourneys?.filter { paxJourney ->
            paxJourney.passengerJourneyGuid != passengerOrderDetail?.orderGuid
        }
    }

    init {
        // Has no lifecycle owner, so it stays registered for the ViewModel's life. Every new
        // driver detail starts another route fetch.
        driverOrderDetail.observeForever {
            onDriverDetailChanged(it)
        }
    }

    private fun onDriverDetailChanged(driverDetail: DriverOrderDetail?) {
        if (driverDetail != null) {
            // Passes the currently bound passenger order, which may be null.
            getPathRouteQueue(passengerOrderDetail, driverDetail)
        }
    }

    private fun getPathRouteQueue(
        passengerOrderDetail: PassengerOrderDetail?,
        driverDetail: DriverOrderDetail
    ) {
        viewModelScope.launch {
            val routePathList = fetchPathRouteQueue(passengerOrderDetail, driverDetail, this@HitchOrderDetailPassengerPreViewModel)
            routePathData.value = routePathList
        }
    }

    private fun requestDriverOrder(passengerJourneyGuid: String, driverJourneyGuid: String) {
        viewModelScope.launch {
            // Driver guid comes first here, the reverse of this method's parameter order.
            val driverOrderDetail = fetchDriverOrder(
                driverJourneyGuid,
                passengerJourneyGuid,
                this@HitchOrderDetailPassengerPreViewModel)
            driverOrderDetailData.value = driverOrderDetail
        }
    }

    fun bindOrder(
        passengerOrderDetail: PassengerOrderDetail?,
        passengerMatchOrderInfo: PassengerMatchOrderInfo?
    ) {
        this.passengerOrderDetail = passengerOrderDetail
        this.passengerMatchOrderInfo = passengerMatchOrderInfo
        // Both guids are required. Otherwise nothing is requested, and driverOrderDetail and
        // routePath never get a value.
        if (passengerOrderDetail?.orderGuid != null && passengerMatchOrderInfo?.driverGuid != null) {
            requestDriverOrder(
                passengerOrderDetail.orderGuid!!,
                passengerMatchOrderInfo.driverGuid!!)
        }
    }

    /**
     * Missing values become empty strings, so all three keys are always present.
     */
    fun getUbtBaseParams(): HashMap<String, String> = hashMapOf(
        "driver_id" to (passengerMatchOrderInfo?.driverId ?: ""),
        "pax_journey_guid" to (passengerOrderDetail?.orderGuid ?: ""),
        "driv_journey_guid" to (passengerMatchOrderInfo?.driverGuid ?: ""))
}
