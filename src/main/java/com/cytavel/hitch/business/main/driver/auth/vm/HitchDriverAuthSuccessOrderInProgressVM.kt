package com.cytavel.hitch.business.main.driver.auth.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.gateway.FetchManager
import com.cytavel.hitch.business.main.driver.model.api.DriverOrderProgressRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverPaxCallRecordRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverHomeService
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverOrderInProgressInfo
import com.cytavel.hitch.business.main.driver.model.entity.PaxOrder
import com.cytavel.hitch.business.main.driver.model.entity.ReCommendPaxOrder
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The driver home's "trips in progress" card: loads the driver's trips and the passenger order recommended for
 * one of them (action hitch.driver.orderProgressPageInfo), and keeps what the driver did with them — trips
 * opened, passengers called (their unread calls are cleared), virtual numbers got, a recommendation taken.
 */
class HitchDriverAuthSuccessOrderInProgressVM : ViewModel() {

    private val orderList = MutableLiveData<List<HitchDriverOrderInProgressInfo>>()
    private val recommendOrder = MutableLiveData<ReCommendPaxOrder?>()
    private val clickedTrips = HashSet<String>()
    private val virtualMobiles = HashMap<String, String>()
    private var loadJob: Job? = null

    private val service: HitchDriverHomeService by lazy {
        FetchManager.getInstance().getFetcher("hitch").create(HitchDriverHomeService::class.java)
    }

    fun getOrderList(): LiveData<List<HitchDriverOrderInProgressInfo>> = orderList

    fun getRecommendOrder(): LiveData<ReCommendPaxOrder?> = recommendOrder

    /** Loads the trips again (a load still running is replaced); a failed load keeps what is shown. */
    fun loadOrdersInProgress() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val response = service.getOrderProgressPageInfo(DriverOrderProgressRequest()).await(catchError = true)
            if (!response.isSuccess) return@launch
            orderList.value = response.data?.list.orEmpty()
            recommendOrder.value = response.data?.recommendOrder
        }
    }

    fun refresh() = loadOrdersInProgress()

    /** A trip was opened or changed elsewhere: its card is loaded again. */
    fun refreshJourney(driverJourneyGuid: String) = loadOrdersInProgress()

    /** The driver opened the trip [driverJourneyGuid]. */
    fun markOrderClicked(driverJourneyGuid: String) {
        clickedTrips.add(driverJourneyGuid)
    }

    fun isOrderClicked(driverJourneyGuid: String): Boolean = clickedTrips.contains(driverJourneyGuid)

    /** The driver started matching passengers for [driverJourneyGuid]: its recommendation is used up. */
    fun onMatchStarted(driverJourneyGuid: String) {
        if (recommendOrder.value?.driverJourneyGuid == driverJourneyGuid) recommendOrder.value = null
    }

    /** An order page closed ([closeType] says how): the trips may have changed. */
    fun onOrderDetailClosed(journeyGuid: String?, closeType: Int) = loadOrdersInProgress()

    /** The passenger's unread calls to the virtual number are read now. */
    fun markUnread(order: PaxOrder) {
        order.unreadInfo?.unreadVirtualNumber = 0
        orderList.value = orderList.value
    }

    /** Tells the server that the driver called the passenger of [order]. */
    fun recordCall(order: PaxOrder) {
        viewModelScope.launch {
            service.recordPaxCall(DriverPaxCallRecordRequest().also {
                it.driverJourneyGuid = order.driverJourneyGuid
                it.passengerJourneyGuid = order.passengerJourneyGuid
            }).await(catchError = true)
        }
    }

    /** Keeps the virtual number got for calling a passenger, for the rest of the visit. */
    fun saveVirtualMobile(driverJourneyGuid: String, passengerJourneyGuid: String, mobile: String) {
        virtualMobiles["$driverJourneyGuid/$passengerJourneyGuid"] = mobile
    }

    fun getVirtualMobile(driverJourneyGuid: String, passengerJourneyGuid: String): String? =
        virtualMobiles["$driverJourneyGuid/$passengerJourneyGuid"]
}
