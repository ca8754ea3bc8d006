package com.cytavel.hitch.business.order.details.newdriver.vm

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.main.driver.model.entity.UnreadMessageBean
import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The driver's map panel of one route, shared by the fragments of the order-detail activity: the
 * route's detail as the gateway last sent it, the unread IM / call counts per passenger trip, the
 * navigation target, and the driver's actions on a passenger trip (arrive, call).
 */
class HitchDriverMapOrderDetailViewModel : ViewModel() {

    private val orderDetail = MutableLiveData<DriverOrderDetail?>()
    private val unreadMap = MutableLiveData<HashMap<String, UnreadMessageBean>>()
    private var navigation: HitchMapNavigationEntity? = null
    private var driverJourneyGuid = ""
    private var passengerJourneyGuid = ""
    private var arrived = false

    fun getOrderDetail(): LiveData<DriverOrderDetail?> = orderDetail

    fun getUnreadMap(): LiveData<HashMap<String, UnreadMessageBean>> = unreadMap

    fun getNavigation(): HitchMapNavigationEntity? = navigation

    fun setIsArrived(arrived: Boolean) {
        this.arrived = arrived
    }

    /** Takes the route and the passenger trip from the host activity and loads the route. */
    fun init(fragment: Fragment) {
        (fragment.activity as? HitchOrderDetailDriverActivity)?.let {
            driverJourneyGuid = it.driverJourneyGuid
            passengerJourneyGuid = it.passengerJourneyGuid
            it.presenter.driverOrderDetail?.let { detail -> apply(detail) }
        }
        refresh()
    }

    /** Reloads the route's detail from the gateway. */
    fun refresh() {
        if (driverJourneyGuid.isEmpty()) return
        viewModelScope.launch {
            val response = HitchDriverRepo.driverOrderDetail(driverJourneyGuid, passengerJourneyGuid)
            val detail = response.data
            if (response.isSuccess && detail != null) apply(detail)
        }
    }

    private fun apply(detail: DriverOrderDetail) {
        val current = detail.paxJourneys.firstOrNull { it.passengerJourneyGuid == passengerJourneyGuid }
                ?: detail.paxJourneys.firstOrNull()
        navigation = HitchMapNavigationEntity().also { n ->
            n.driverJourneyGuid = detail.driverJourneyGuid
            n.driverGuid = detail.driverJourneyGuid
            n.currentPaxJourneyGuid = current?.passengerJourneyGuid
            n.currentPaxOrderInfo = current
            n.otherPaxOrderInfo = detail.paxJourneys.firstOrNull { it !== current }
            n.vehiclePlateNum = detail.vehiclePlateNum ?: ""
            n.departureStatus = detail.departureStatus
            n.packageStatus = detail.packageJourneyDetailStatus?.toString()
            // before departure the driver goes to the passenger's start, afterwards to the end
            val target = if (current?.orderStatus ?: 0 >= 50) current?.endPosition else current?.startPosition
            target?.let { n.setEndInfo(it) }
        }
        unreadMap.value = detail.paxJourneys.associateTo(HashMap()) { journey ->
            val (im, voice) = HitchImManager.getUnreadCounts(journey.passengerId, journey.passengerJourneyGuid)
            journey.passengerJourneyGuid to UnreadMessageBean().apply {
                unreadImText = im
                unreadVoiceCall = voice
                unreadVirtualNumber = unreadMap.value?.get(journey.passengerJourneyGuid)?.unreadVirtualNumber ?: 0
            }
        }
        orderDetail.value = detail
    }

    /** The passenger trips' start and end points, in the order the driver passes them. */
    fun getWayPoints(): List<VehicleLatLng> =
            orderDetail.value?.paxJourneys.orEmpty().flatMap { listOfNotNull(it.startPosition, it.endPosition) }
                    .map { VehicleLatLng(it.lat.toDoubleOrDefault(0.0), it.lon.toDoubleOrDefault(0.0), it.poiId) }

    fun clearUnreadVirtualNumber(passengerJourneyGuid: String) {
        val map = unreadMap.value ?: return
        map[passengerJourneyGuid]?.unreadVirtualNumber = 0
        unreadMap.value = map
    }

    /** Asks the gateway for the virtual number of the passenger trip (2: the driver calls). */
    fun getVirtualPhone(passengerJourneyGuid: String): Flow<Resource<String>> = flow {
        emit(Resource.loading<String>())
        val response = HitchCommonRepo.getVirtualMobile(passengerJourneyGuid, 2)
        emit(if (response.isSuccess) Resource.success(response.data) else Resource.error(response.msg, response.code))
    }

    /** The driver says the passenger of [passengerJourneyGuid] arrived; the route is reloaded afterwards. */
    fun arriveDestination(passengerJourneyGuid: String): Flow<Resource<Any>> = flow {
        emit(Resource.loading<Any>())
        val response = HitchNetClient.getService<Service>().arriveDestination(ArriveDestinationRequest().also {
            it.driverJourneyGuid = driverJourneyGuid
            it.passengerJourneyGuid = passengerJourneyGuid
        }).await()
        if (response.isSuccess) {
            emit(Resource.success<Any>(response.data ?: Unit))
            refresh()
        } else {
            emit(Resource.error(response.msg, response.code))
        }
    }

    @ActionValue("hitch.driver.arriveDestination")
    class ArriveDestinationRequest : HitchApiModel() {
        var driverJourneyGuid: String = ""
        var passengerJourneyGuid: String = ""
    }

    interface Service {
        @POST
        fun arriveDestination(@Body request: ArriveDestinationRequest): Call<HiResponse<Any>>
    }
}
