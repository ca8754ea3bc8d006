package com.cytavel.hitch.business.order.details.pool.vm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import com.cytavel.maphitch.model.HitchPaxOrderDetailModel
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The driver's pooled order (several passengers in one car): the order read from the server, and
 * what the map draws of it (the driver's ends, each passenger's pick-up and drop-off, the way
 * through them). While the page is in front the order is read again every [REFRESH_INTERVAL_MS].
 */
class HitchDriverOrderDetailVM : ViewModel() {

    private var driverJourneyGuid = ""
    private var passengerJourneyGuids: List<String> = emptyList()

    private val _detail = MutableLiveData<DriverOrderDetail?>()
    private val _routeInfo = MutableLiveData<Pair<Int, HitchDriverOrderDetailModel>>()

    /** The order last read (null before the first answer or when it failed). */
    val detail: LiveData<DriverOrderDetail?> get() = _detail

    fun orderDetail(): LiveData<DriverOrderDetail?> = _detail

    /** The order's pooled status with what the map draws. */
    fun routeInfo(): LiveData<Pair<Int, HitchDriverOrderDetailModel>> = _routeInfo

    /** The pooled statuses this page shows (others are shown by the single order page). */
    fun packageStatuses(): Set<Int> = PACKAGE_STATUSES

    fun setJourneys(driverGuid: String, paxGuids: List<String>) {
        driverJourneyGuid = driverGuid
        passengerJourneyGuids = paxGuids
    }

    /** Reads the order again. */
    fun refresh() {
        refreshDetail(driverJourneyGuid)
    }

    /** Reads the driver's order [driverGuid] again. */
    fun refreshDetail(driverGuid: String) {
        if (driverGuid.isNotEmpty()) driverJourneyGuid = driverGuid
        viewModelScope.launch {
            val response = HitchDriverRepo.driverOrderDetail(driverJourneyGuid, passengerJourneyGuids.firstOrNull().orEmpty())
            val order = response.data?.takeIf { response.isSuccess } ?: return@launch
            _detail.value = order
            _routeInfo.value = (order.packageJourneyDetailStatus ?: order.orderStatus) to mapModel(order)
        }
    }

    /** Reads the order again every [REFRESH_INTERVAL_MS] while [owner] is resumed. */
    fun observeLifecycle(owner: LifecycleOwner) {
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                while (true) {
                    delay(REFRESH_INTERVAL_MS)
                    refresh()
                }
            }
        }
    }

    private fun mapModel(order: DriverOrderDetail) = HitchDriverOrderDetailModel().apply {
        driverStartPoi = order.startPosition?.let(::poiOf)
        driverEndPoi = order.endPosition?.let(::poiOf)
        val paxList = order.paxJourneys
        paxList.forEach { pax ->
            paxOrderDetailList[pax.passengerJourneyGuid] = HitchPaxOrderDetailModel().also {
                it.orderId = pax.passengerJourneyGuid
                it.startPoi = pax.startPosition?.let(::poiOf) ?: VehiclePoi()
                it.endPoi = pax.endPosition?.let(::poiOf) ?: VehiclePoi()
                it.paxBubbleTitle = pax.name
            }
        }
        currentPaxOrderId = paxList.firstOrNull()?.passengerJourneyGuid.orEmpty()
        usePackStyle = paxList.size > 1
        // the way: the driver's start, each pick-up in order, each drop-off in order, the driver's end
        val receive = listOfNotNull(order.poolFirstReceivePax(), order.poolSecondReceivePax())
        val send = listOfNotNull(order.poolFirstSendPax(), order.poolSecondSendPax())
        wayPoints = arrayListOf<VehicleLatLng>().apply {
            order.startPosition?.let { add(latLngOf(it)) }
            receive.forEach { pax -> pax.startPosition?.let { add(latLngOf(it)) } }
            send.forEach { pax -> pax.endPosition?.let { add(latLngOf(it)) } }
            order.endPosition?.let { add(latLngOf(it)) }
        }
    }

    private fun poiOf(addr: HitchRouteAddr) = VehiclePoi().apply {
        poiId = addr.poiId
        lat = addr.lat.toDoubleOrNull() ?: 0.0
        lon = addr.lon.toDoubleOrNull() ?: 0.0
        shortAddr = addr.shortAddr
        longAddr = addr.longAddr
    }

    private fun latLngOf(addr: HitchRouteAddr) = VehicleLatLng(addr.lat.toDoubleOrNull() ?: 0.0, addr.lon.toDoubleOrNull() ?: 0.0)

    companion object {
        const val REFRESH_INTERVAL_MS = 30_000L
        val PACKAGE_STATUSES = setOf(10, 20, 30, 40, 50, 60, 70, 80, 90)
    }
}
