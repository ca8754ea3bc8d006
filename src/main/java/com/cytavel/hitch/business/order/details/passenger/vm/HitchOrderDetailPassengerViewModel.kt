package com.cytavel.hitch.business.order.details.passenger.vm

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.hitch.business.model.details.model.entity.DetailTitle
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PaxPreConfirmGetOnCarBean
import com.cytavel.hitch.business.model.details.model.entity.PeerPersonInfo
import com.cytavel.hitch.business.model.details.model.entity.SecurityNotify
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.model.repo.PaxArriveDestinationRequest
import com.cytavel.hitch.business.model.repo.PaxEvaluateRequest
import com.cytavel.hitch.business.model.repo.PaxFreePayStatusRequest
import com.cytavel.hitch.business.model.repo.PaxGetOnCarRequest
import com.cytavel.hitch.business.model.repo.PaxPeerPassengersRequest
import com.cytavel.hitch.business.model.repo.PaxPrePaymentRequest
import com.cytavel.hitch.business.model.repo.PaxSecurityNotifyRequest
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch

/**
 * The passenger's order detail: the order as the server last sent it (refreshed on every resume
 * and on the server's push), how the page moves between its areas, and the passenger's actions
 * on the order (pay, get on, arrive, rate). Payment goes through the pay facade.
 */
class HitchOrderDetailPassengerViewModel(application: Application) : AndroidViewModel(application) {

    /** A refusal the server answered with a code and a message. */
    class BusinessException(val code: Int, val msg: String) : Exception(msg)

    var passengerOrderGuid: String = ""
        private set
    private var initialStatus: Int = 0
    var afterFrom: Int = 0
        private set

    private val _detail = MutableLiveData<PassengerOrderDetail?>()
    val passengerOrderDetail: LiveData<PassengerOrderDetail?> get() = _detail
    val passengerOrderDetailValue: PassengerOrderDetail? get() = _detail.value

    private val _status = MutableLiveData<Int?>()
    val passengerOrderStatus: LiveData<Int?> get() = _status
    val passengerOrderStatusValue: Int? get() = _status.value

    private val _resource = MutableLiveData<Resource<PassengerOrderDetail>?>()
    val passengerOrderDetailResource: LiveData<Resource<PassengerOrderDetail>?> get() = _resource

    /** The order moved on to another status than the page was opened for. */
    private val _changed = MutableLiveData<PassengerOrderDetail?>()
    val passengerOrderChanged: LiveData<PassengerOrderDetail?> get() = _changed

    private val _title = MutableLiveData<DetailTitle?>()
    val passengerDetailTitle: MutableLiveData<DetailTitle?> get() = _title

    private val _peers = MutableLiveData<Pair<List<DriverPaxJourney>?, PeerPersonInfo?>>()
    val peerPassengers: LiveData<Pair<List<DriverPaxJourney>?, PeerPersonInfo?>> get() = _peers

    /** 1 the map area is in view, 2 the cards. */
    val inWhichArea = MutableLiveData<Int>()
    val layoutChanged = MutableLiveData<Boolean>()
    val publicReviewLayoutCompleted = MutableLiveData<Boolean>()
    /** Seconds until the driver arrives, as the shared-route service last said. */
    val sctxTime = MutableLiveData<Long>()

    private var bannerFlag = true
    val adBannerFlag: Boolean get() = bannerFlag

    fun setAdBannerFlag(flag: Boolean) {
        bannerFlag = flag
    }

    fun init(orderGuid: String, orderStatus: Int, afterFrom: Int) {
        passengerOrderGuid = orderGuid
        initialStatus = orderStatus
        this.afterFrom = afterFrom
        _status.value = orderStatus
    }

    fun refreshOrderDetail() {
        if (passengerOrderGuid.isEmpty()) return
        viewModelScope.launch {
            if (_detail.value == null) _resource.value = Resource.Loading()
            val response = HitchPassengerRepo.getPassengerOrderDetail(passengerOrderGuid)
            val detail = response.data
            if (!response.isSuccess || detail == null) {
                _resource.value = Resource.Error(response.msg ?: "", response.code)
                return@launch
            }
            _resource.value = Resource.Success(detail, response.code)
            val previous = _detail.value
            _detail.value = detail
            _title.value = detail.detailTitle
            if (_status.value != detail.status) _status.value = detail.status
            if (detail.status != initialStatus && previous?.status != detail.status) {
                _changed.value = detail
            }
            loadPeers()
        }
    }

    private suspend fun loadPeers() {
        val response = HitchPassengerRepo.getPeerPassengers(PaxPeerPassengersRequest().apply {
            orderGuid = passengerOrderGuid
        })
        val peers = response.data
        if (response.isSuccess && peers != null) {
            _peers.value = Pair(peers.journeys, peers.person)
        }
    }

    /** Asks the server for the payment of the trip fare; refusals come as [BusinessException]. */
    fun prePayment(payType: Int, agreePay: Boolean, useCoupon: Boolean, prosAndCons: Int): Flow<PrePaymentOrderInfo> = flow {
        val response = HitchPassengerRepo.prePayment(PaxPrePaymentRequest().apply {
            orderGuid = passengerOrderGuid
            this.payType = payType
            this.agreePay = agreePay
            this.useCoupon = useCoupon
            couponPackageProsAndCons = prosAndCons
        })
        val data = response.data
        if (!response.isSuccess || data == null) throw BusinessException(response.code, response.msg ?: "")
        emit(data)
    }

    /** Whether the password-free payment went through. */
    fun checkFreePay(): Flow<PrePaymentOrderInfo> = flow {
        val response = HitchPassengerRepo.getFreePayStatus(PaxFreePayStatusRequest().apply {
            orderGuid = passengerOrderGuid
        })
        val data = response.data
        if (!response.isSuccess || data == null) throw BusinessException(response.code, response.msg ?: "")
        emit(data)
    }

    /**
     * Opens the cashier for [info]; emits it once paid. A payment that fails or is left ends the
     * flow with a [BusinessException].
     */
    fun checkout(activity: Activity, info: PrePaymentOrderInfo): Flow<PrePaymentOrderInfo> = callbackFlow {
        val bean = OrderInfoBean().apply {
            amount = info.amount
            guid = info.guid
            type = "1"
            businessType = "5"
        }
        val model = AllPayCoreModel().apply {
            businessType = bean.businessType
            businessScene = info.chargeType.toString()
            payMoney = info.amount
            orderInfoBean = arrayListOf(bean)
            title = info.payMainTitle
            subTitle = info.paySubTitle
            displayMode = if (info.supportHistoryPayChannel) DisplayModeEnum.BRIEF else DisplayModeEnum.NORMAL
        }
        HelloAllPay.pay(activity, model, object : AggregateResultListener {
            override fun onSuccess() {
                trySend(info)
                close()
            }

            override fun onFail(code: Int, msg: String?) {
                close(BusinessException(code, msg ?: ""))
            }
        })
        awaitClose { }
    }

    /** The passenger says they arrived. */
    fun arriveDestination(orderGuid: String): Flow<Resource<Any>> = flow {
        val response = HitchPassengerRepo.arriveDestination(PaxArriveDestinationRequest().apply {
            this.orderGuid = orderGuid
        })
        emit(if (response.isSuccess) Resource.Success(response.data ?: Unit, response.code) else Resource.Error(response.msg ?: "", response.code))
    }

    /** The passenger says they got on. */
    fun getOnCar(orderGuid: String, lon: String, lat: String): Flow<Resource<PaxPreConfirmGetOnCarBean>> =
        getOnCarFlow(orderGuid, lon, lat, false)

    /** The check before the passenger confirms getting on (the server may ask to show a dialog). */
    fun preGetOnCar(orderGuid: String, lon: String, lat: String): Flow<Resource<PaxPreConfirmGetOnCarBean>> =
        getOnCarFlow(orderGuid, lon, lat, true)

    /** The confirm dialog's content, once the check passed. */
    fun preConfirmGetOnCar(orderGuid: String): Flow<PaxPreConfirmGetOnCarBean> = flow {
        val response = HitchPassengerRepo.getOnCar(PaxGetOnCarRequest().apply {
            this.orderGuid = orderGuid
            preConfirm = true
        })
        response.data?.takeIf { response.isSuccess }?.let { emit(it) }
    }

    private fun getOnCarFlow(orderGuid: String, lon: String, lat: String, pre: Boolean) = flow {
        val response = HitchPassengerRepo.getOnCar(PaxGetOnCarRequest().apply {
            this.orderGuid = orderGuid
            this.lon = lon
            this.lat = lat
            preConfirm = pre
        })
        val data = response.data ?: PaxPreConfirmGetOnCarBean()
        emit(if (response.isSuccess) Resource.Success(data, response.code) else Resource.Error(response.msg ?: "", response.code))
    }

    /** Rates the driver; true when the server took it. */
    suspend fun evaluateOrder(commentScore: Int, scene: Int, content: String, tags: List<String>): Boolean {
        val response = HitchPassengerRepo.evaluateOrder(PaxEvaluateRequest().apply {
            orderGuid = passengerOrderGuid
            this.commentScore = commentScore
            this.scene = scene
            this.content = content
            this.tags = tags
        })
        return response.isSuccess
    }

    /** Asks for the payment of the cancellation fee. */
    fun payBlameFee(useCoupon: Boolean): Flow<PrePaymentOrderInfo> = prePayment(2, true, useCoupon, 0)

    /** The safety tips shown on the page for [orderGuid], or null. */
    suspend fun securityNotifyRequest(orderGuid: String?): SecurityNotify? {
        if (orderGuid.isNullOrEmpty()) return null
        val response = HitchPassengerRepo.getSecurityNotify(PaxSecurityNotifyRequest().apply {
            this.orderGuid = orderGuid
        })
        return response.data?.takeIf { response.isSuccess }
    }
}
