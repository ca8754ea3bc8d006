/*
 * Backs a passenger's pre-order detail screen with the driver trip the passenger is matched to.
 * bindOrder stores the passenger order and match info and, when both guids exist, loads the
 * driver's order detail through HitchDriverRepo in viewModelScope into driverOrderDetailData. An
 * observer registered in init turns each non-null driver detail into a stop queue for routePath,
 * and paxJourneys derives the other passengers' journeys from the same value. Both derivations
 * read passengerOrderDetail when a detail arrives, so bindOrder has to run before the load it
 * starts. The class also keeps the picked start time and builds tracking parameters from the bound
 * order.
 */
package com.cytavel.hitch.business.order.details.pre

import android.content.Context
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
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitchplatform.web.HitchWebStarter
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.MutableDateTime

internal class HitchOrderDetailPassengerPreViewModel : ViewModel() {
    private var passengerOrderDetail: PassengerOrderDetail? = null
    private var passengerMatchOrderInfo: PassengerMatchOrderInfo? = null

    private val routePathData = MediatorLiveData<RoutePathList>()
    val routePath: LiveData<RoutePathList> = routePathData

    private val driverOrderDetailData = MediatorLiveData<DriverOrderDetail>()
    val driverOrderDetail: LiveData<DriverOrderDetail> = driverOrderDetailData

    /**
     * Recomputed on every driver detail, dropping the bound passenger's own journey; a null detail
     * gives null, and with no bound order every journey whose guid is non-null is kept.
     */
    val paxJourneys: LiveData<List<DriverPaxJourney>?> = driverOrderDetail.map {
        it?.paxJourneys?.filter { paxJourney ->
            paxJourney.passengerJourneyGuid != passengerOrderDetail?.orderGuid
        }
    }

    init {
        // observeForever keeps this observer active without a lifecycle, so a stop queue is built
        // for each value posted, even when nothing observes routePath.
        driverOrderDetail.observeForever {
            onDriverDetailChanged(it)
        }
    }

    private fun onDriverDetailChanged(driverDetail: DriverOrderDetail?) {
        if (driverDetail != null) {
            // Uses the order stored by bindOrder at this moment, not one captured when the request
            // started.
            getPathRouteQueue(passengerOrderDetail, driverDetail)
        }
    }

    private fun getPathRouteQueue(
        passengerOrderDetail: PassengerOrderDetail?,
        driverDetail: DriverOrderDetail
    ) {
        viewModelScope.launch {
            val routePathList = pathRouteQueueOf(passengerOrderDetail, driverDetail)
            // viewModelScope runs on the main dispatcher, so value can be set directly; each
            // result replaces the previous queue.
            routePathData.value = routePathList
        }
    }

    /**
     * The driver's stops: the pick-up, then the drop-off, of each passenger order on the driver's trip and
     * last of the bound one (a journey without both points is left out). No gateway action of the app answers
     * a route queue, so it is built here from the orders' own points.
     */
    private fun pathRouteQueueOf(
        passengerOrderDetail: PassengerOrderDetail?,
        driverDetail: DriverOrderDetail
    ): RoutePathList {
        val queue = RoutePathList()
        // Example: driver journeys A, P and B with P as the bound order give A and B, then P
        // appended from the bound order, so the stops are A start, A end, B start, B end, P start,
        // P end. Without a bound order nothing is filtered and nothing appended.
        val journeys = driverDetail.paxJourneys
            .filter { it.passengerJourneyGuid != passengerOrderDetail?.orderGuid }
            .map { Triple(it.passengerJourneyGuid, it.startPosition, it.endPosition) } +
            listOfNotNull(passengerOrderDetail?.let { Triple(it.orderGuid, it.startPosition, it.endPosition) })
        journeys.forEach { (guid, start, end) ->
            if (start != null && end != null) {
                queue.add(RoutePathList.Stop(guid, start))
                queue.add(RoutePathList.Stop(guid, end))
            }
        }
        return queue
    }

    private fun requestDriverOrder(passengerJourneyGuid: String, driverJourneyGuid: String) {
        viewModelScope.launch {
            val driverOrderDetail = HitchDriverRepo.driverOrderDetail(
                driverJourneyGuid,
                passengerJourneyGuid).data
            // A response without data sets null, which the init observer skips and paxJourneys
            // maps to null.
            driverOrderDetailData.value = driverOrderDetail
        }
    }

    fun bindOrder(
        passengerOrderDetail: PassengerOrderDetail?,
        passengerMatchOrderInfo: PassengerMatchOrderInfo?
    ) {
        this.passengerOrderDetail = passengerOrderDetail
        this.passengerMatchOrderInfo = passengerMatchOrderInfo
        // Both the passenger order guid and the driver guid are needed; without either no request
        // is made and the LiveData values stay unset.
        if (passengerOrderDetail?.orderGuid != null && passengerMatchOrderInfo?.driverGuid != null) {
            requestDriverOrder(
                passengerOrderDetail.orderGuid!!,
                passengerMatchOrderInfo.driverGuid!!)
        }
    }

    /**
     * The start the passenger picked in the auto-accepting driver's window. No gateway action of the app takes
     * it, so it is kept here only.
     */
    var startDateTime: DateTime? = null
        private set

    fun saveStartDateTime(startDateTime: MutableDateTime) {
        // toDateTime takes an immutable copy, so later changes to the caller's MutableDateTime do
        // not alter the stored start.
        this.startDateTime = startDateTime.toDateTime()
    }

    /** The rules of inviting drivers, shown when the passenger is over the limit. */
    fun openRulePage(context: Context) {
        HitchWebStarter.start(context, HitchH5Helper.getH5Url(HitchH5Config.articleUrl))
    }

    /**
     * Missing ids become empty strings, so all three keys are always present.
     */
    fun getUbtBaseParams(): HashMap<String, String> = hashMapOf(
        "driver_id" to (passengerMatchOrderInfo?.driverId ?: ""),
        "pax_journey_guid" to (passengerOrderDetail?.orderGuid ?: ""),
        "driv_journey_guid" to (passengerMatchOrderInfo?.driverGuid ?: ""))
}
