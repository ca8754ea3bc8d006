package com.cytavel.hitch.business.order.details.newdriver.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import kotlinx.coroutines.launch

/**
 * The driver's finished trip with one passenger, shared by the parts of the order page: the
 * route as the gateway last sent it and the passenger's trip on it (with the rating).
 */
class HitchOrderDetailDriverViewModel : ViewModel() {

    private val driverOrderDetail = MutableLiveData<DriverOrderDetail?>()
    private val driverPaxJourney = MutableLiveData<DriverPaxJourney?>()

    fun getDriverOrderDetail(): LiveData<DriverOrderDetail?> = driverOrderDetail

    fun getDriverPaxJourney(): LiveData<DriverPaxJourney?> = driverPaxJourney

    /** Loads route [driverJourneyGuid] and picks the passenger trip [passengerJourneyGuid] of it. */
    fun load(driverJourneyGuid: String, passengerJourneyGuid: String) {
        viewModelScope.launch {
            val response = HitchDriverRepo.driverOrderDetail(driverJourneyGuid, passengerJourneyGuid)
            val detail = response.data?.takeIf { response.isSuccess } ?: return@launch
            driverOrderDetail.value = detail
            driverPaxJourney.value = detail.paxJourneys.firstOrNull { it.passengerJourneyGuid == passengerJourneyGuid }
        }
    }

    /** The route and the passenger trip as the page just read them. */
    fun setOrder(detail: DriverOrderDetail?, pax: DriverPaxJourney?) {
        driverOrderDetail.value = detail
        driverPaxJourney.value = pax
    }
}
