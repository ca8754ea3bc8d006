/*
 * Keeps one order-detail LiveData for a sender's order and derives the expiry flag, status and
 * price from it. The order arrives from a TCP flow and from HTTP requests. observeOrder must be
 * called to load the order. It also attaches or detaches a driver-position source as the status
 * changes, and recomputes the two-point route whenever the order or the driver position emits.
 * watchDriverPosition and requestPrePayment are cold flows that callers collect themselves.
 */
package com.cytavel.express.business.order.detail.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.amap.api.maps.model.LatLng
import com.cytavel.express.tcp.ExpressTcpFlow
import com.cytavel.hitch.business.model.details.model.entity.LatestPositionItem
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.pay.model.api.HitchPrePaymentOrderRequest
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.ext.toLongOrDefault
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive

/**
 * 寄件人订单详情页的VM
 */
class SenderOrderViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Single shared state: written by the TCP source, observeOrder and refreshOrderDetail, and
     * read by every derived LiveData and by updateRoutePoints.
     */
    var orderDetail: MediatorLiveData<PassengerOrderDetail> = MediatorLiveData<PassengerOrderDetail>()
    var driverPosition: MediatorLiveData<LatestPositionItem> = MediatorLiveData<LatestPositionItem>()
    var expired: LiveData<Boolean>
    var status: LiveData<Int?>
    val price: LiveData<Int?>
    /**
     * Remembers the attached position source so that it is added at most once and can later be
     * removed from driverPosition.
     */
    private var positionSource: LiveData<LatestPositionItem>? = null
    val routePoints: MutableLiveData<List<LatLng>> = MutableLiveData()

    init {
        orderDetail.addSource(ExpressTcpFlow.orderDetailFlow().asLiveData()) {
            orderDetail.value = it
        }
        expired = Transformations.map(orderDetail) {
            // A missing expected receive time becomes Long.MAX_VALUE, so such an order never
            // counts as expired.
            val receiveTime = it?.goodsInfo?.goodsExpectReceiveTime ?: Long.MAX_VALUE
            receiveTime < System.currentTimeMillis()
        }
            .distinctUntilChanged()
        status = Transformations.map(orderDetail) { it?.status }
        price = Transformations.map(orderDetail) { it?.priceInfo?.passengerProPayPrice }
    }

    /**
     * Emits Loading, then either Success with the response data or an error with the response
     * message; a null guid is sent as an empty string.
     */
    private fun requestOrderDetail(orderGuid: String?): Flow<Resource<PassengerOrderDetail?>> {
        return flow {
            emit(Resource.Loading())
            val response = HitchPassengerRepo.getPassengerOrderDetail(orderGuid.orEmpty())
            if (response.isSuccess) {
                emit(Resource.Success(response.data))
            } else {
                emit(Resource.error(msg = response.msg))
                Logger.error("SenderOrderViewModel", "requestOrderGuid error")
            }
        }
    }

    /**
     * Fetches once right away, then again after each interval until the collector is cancelled.
     * Lists of one item emit that item, lists of two emit the newer one, and an empty list, a
     * failure or a longer list emits nothing for that round.
     */
    fun watchDriverPosition(orderGuid: String?, interval: Long = 10 * 1000L): Flow<LatestPositionItem>{
        return channelFlow {
            if (!isActive){
                return@channelFlow
            }
            var latestPositionResult = HitchDriverRepo.getLatestPosition(orderGuid?: "", 1)
            while (true) {
                if (latestPositionResult.isSuccess) {
                    val data = latestPositionResult.data
                    if (!data.isNullOrEmpty()) {
                        if (data.size == 1) {
                            trySend(data[0])
                        } else if (data.size == 2) {
                            // Unparseable timestamps count as 0, and ties keep the first item; for
                            // example "1700" against "1650" sends data[0].
                            trySend(if (data[0].timestamp.toLongOrDefault(0L) >= data[1].timestamp.toLongOrDefault(0L)) data[0] else data[1])
                        }
                    }
                }
                // delay is cancellable, so cancelling the collector also ends the loop here.
                delay(interval)
                if (!isActive){
                    return@channelFlow
                }
                latestPositionResult = HitchDriverRepo.getLatestPosition(orderGuid?: "", 1)
            }
        }
    }

    /**
     * Each call launches three more collectors in viewModelScope; they stop when the view model is
     * cleared.
     */
    fun observeOrder(orderGuid: String?) {

        requestOrderDetail(orderGuid)
            .filter {
                // Loading and error results are dropped, so a failed request leaves orderDetail
                // unchanged.
                it is Resource.Success
            }
            .onEach {
                orderDetail.value = it.data
            }
            .launchIn(viewModelScope)

        orderDetail.asFlow()
            .onEach {
                if (it != null) {
                    when (it.status) {
                        30, 40, 50, 55 -> {
                            // Repeated emissions within these statuses must not add a second
                            // source to driverPosition.
                            if (positionSource == null) {
                                val liveData = DriverPositionLiveData(it.orderGuid, 10000L)
                                driverPosition.addSource(liveData) { item ->
                                    driverPosition.value = item
                                }
                                positionSource = liveData
                            }
                        }
                        else -> {
                            // Any other status detaches the source and clears it, so returning to
                            // a tracked status attaches a fresh one.
                            positionSource?.let { liveData ->
                                driverPosition.removeSource(liveData)
                            }
                            positionSource = null
                        }
                    }
                    // Route points are recomputed on every non-null order emission, after the
                    // position source has been updated.
                    updateRoutePoints()
                }
            }
            .launchIn(viewModelScope)

        driverPosition.asFlow()
            .onEach {
                updateRoutePoints()
            }
            .launchIn(viewModelScope)
    }

    /**
     * Does nothing until an order is loaded; missing or unparseable coordinates become 0.0.
     */
    fun updateRoutePoints() {
        val order = orderDetail.value ?: return
        val startPoint = LatLng(
            order.startPosition?.lat.toDoubleOrDefault(0.0),
            order.startPosition?.lon.toDoubleOrDefault(0.0)
        )
        val endPoint = LatLng(
            order.endPosition?.lat.toDoubleOrDefault(0.0),
            order.endPosition?.lon.toDoubleOrDefault(0.0)
        )
        val driverPoint = driverPosition.value?.let { position ->
            LatLng(
                position.lat.toDoubleOrDefault(0.0),
                position.lon.toDoubleOrDefault(0.0)
            )
        }
        val points = when (order.status) {
            30 -> {
                // 30 * 3600 * 1000 is 108,000,000 ms, or 30 hours. A plan start further ahead than
                // that draws start to end. A missing start time parses as 0, so the difference is
                // negative and the driver branch is taken.
                if (order.planStartTime.toLongOrDefault(0L) - System.currentTimeMillis() > 30 * 3600 * 1000) {
                    listOf(startPoint, endPoint)
                } else {
                    listOf(startPoint, driverPoint ?: endPoint)
                }
            }
            40 -> {
                listOf(startPoint, driverPoint ?: endPoint)
            }
            50, 55 -> {
                // Here the route runs from the driver, or from the start point if there is no
                // position yet, to the end point.
                listOf(driverPoint ?: startPoint, endPoint)
            }
            else -> {
                listOf(startPoint, endPoint)
            }
        }
        routePoints.value = points
    }

    /**
     * Reloads using the guid of the order already held; with no order loaded, the request goes out
     * with an empty guid.
     */
    fun refreshOrderDetail() {
        requestOrderDetail(orderDetail.value?.orderGuid)
            .filter {
                it is Resource.Success
            }
            .map {
                it.data
            }
            .onEach {
                orderDetail.value = it
            }
            .launchIn(viewModelScope)
    }

    /**
     * Builds the request from the currently held order when the flow is collected, not when this
     * method is called; an empty guid is sent if no order is loaded.
     */
    fun requestPrePayment(): Flow<Resource<PrePaymentOrderInfo?>> {
        return flow {
            emit(Resource.Loading())
            val request = HitchPrePaymentOrderRequest().also {
                it.businessType = "21"
                it.paxOrderGuid = orderDetail.value?.orderGuid ?: ""
                it.paySubject = "pax"
            }
            val response = HitchCommonRepo.getPrePaymentOrder(request)
            if (response.isSuccess) {
                emit(Resource.Success(response.data))
            } else {
                emit(Resource.error(msg = response.msg))
            }
        }
    }

}
