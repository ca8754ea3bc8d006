/*
 * ViewModel for the sender side of a parcel-publish form. It holds the sender and receiver, item
 * detail, pickup window, thanks fee, insurance values, comments and agreement, and derives three
 * values from them: mileage is computed locally on each sender/receiver change, expected arrival
 * is re-requested on each pickup-time change, and the journey price is re-requested whenever any
 * of five inputs changes. init(order) must come first: it seeds the sender/receiver that setSender
 * and setReceiver copy from, fills a missing sender name or phone asynchronously, and queues the
 * form steps published through nextStep. preOrder then validates the fields in a fixed order
 * before sending the pre-order request.
 */
package com.cytavel.express.business.publish.vm

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.business.publish.product.ProductDetail
import com.cytavel.express.business.publish.product.ProductKind
import com.cytavel.express.business.publish.product.ProductPic
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.PaxPublishTimeConfig
import com.cytavel.express.repo.deliver.model.req.GetPreOrderReq
import com.cytavel.express.repo.deliver.model.req.JourneyPriceRequest
import com.cytavel.express.repo.deliver.model.res.JourneyPriceInfo
import com.cytavel.express.repo.deliver.model.res.PlanArrivalTime
import com.cytavel.express.repo.deliver.model.res.PreOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class SenderPublishViewModel : ViewModel() {

    // 发件人和收件人信息
    private val senderReceiver = MutableLiveData<SenderReceiver>()

    /**
     *发/收件人，起/终点。
     * **/
    data class SenderReceiver(
        var sendName: String?,
        var senderPhone: String?,
        var sendAddressInfo: HitchRouteAddr?,
        var receiveName: String?,
        var receiverPhone: String?,
        var receiveAddressInfo: HitchRouteAddr?
    ) {

        // True when the two city codes differ, and also when only one side has an address or code;
        // false when both are missing.
        fun isCityChanged(): Boolean {
            return sendAddressInfo?.cityCode != receiveAddressInfo?.cityCode
        }

    }

    /**
     * Cached publish-time config for the current sender city; the init block clears it whenever
     * the sender city code changes, so timeConfig() fetches again for the new city.
     */
    private var timeConfig: PaxPublishTimeConfig? = null

    private val orderDetail = MutableLiveData<PassengerOrderDetail>()

    /**
     * isNow later picks instantType "4" rather than "0" in preOrder; earliest and last are sent as
     * the pickup window in "yyyy-MM-dd HH:mm" form.
     */
    data class GetGoodsTime(val isNow: Boolean, val earliest: DateTime, val last: DateTime)

    // 物品详情
    private val productDetail = MutableLiveData<ProductDetail>()

    // 取件时间
    private val goodsTime = MutableLiveData<GetGoodsTime?>()

    // --- 价格相关的字段 start

    // 保价计价规则
    private var insureAmount = MutableLiveData<String>("0")
    /**
     * journeyPrice reads this through asFlow() set up at construction, so it follows the instance
     * present then; preOrder reads whichever instance is current.
     */
    private var insurePrice = MutableLiveData<String>("0")
    private var insureDesc = MutableLiveData<String?>(null)
    // thanksFee 单位为元，请求时换算为分
    private val thanksFee = MutableLiveData<Int>(0)
    // --- 价格相关的字段 end


    // 常用配送说明
    private var comments = MutableLiveData<List<String>>()

    // 是否同意协议
    private var agreement = MutableLiveData<Boolean>()

    // 预下单结果
    private var submitResult = MutableLiveData<Resource<String>>()

    // 下一步需要完善的信息
    private var nextStep = MutableLiveData<Int>()


    // 预支付
    fun prePayment(channel: String?, type: Int = 0): Flow<Resource<PrePaymentOrderInfo>> =
        requestPrePayment(channel, type)

    // 预计送达时间，随取件时间变化重新请求
    private var expectReceiveTime: LiveData<String> =
        Transformations.switchMap(goodsTime) {
            requestPlanArrivalTime().asLiveData()
        }

    /**
     * Replaces the LiveData object itself; observers attached to the previous one stay there, so
     * callers must fetch it again through getExpectReceiveTime.
     */
    fun setExpectReceiveTime(t: LiveData<String>) {
        expectReceiveTime = t
    }

    /**
     * Copies the current value, so calling this before init assigns null and the receiver data is
     * lost.
     */
    fun setReceiver(name: String, phone: String, address: HitchRouteAddr) {
        senderReceiver.value = senderReceiver.value?.copy(
            receiveName = name,
            receiverPhone = phone,
            receiveAddressInfo = address
        )
    }


    fun setSender(name: String, phone: String, address: HitchRouteAddr) {
        senderReceiver.value = senderReceiver.value?.copy(
            sendName = name,
            senderPhone = phone,
            sendAddressInfo = address
        )
    }

    fun setAgreement(agreed: Boolean) {
        agreement.value = agreed
    }

    // 请求预计送达时间
    private fun requestPlanArrivalTime(): Flow<String> {
        // Emits "" when no pickup time is set or the request fails, and the planned arrival string
        // on success. Missing coordinates or codes are sent as "", and only the latest pickup time
        // (last) is used.
        return flow {
            if (goodsTime.value == null) {
                emit("")
                return@flow
            }
            // With no sender/receiver the flow ends without emitting, so expectReceiveTime keeps
            // whatever it last held.
            val value = senderReceiver.value ?: return@flow

            val response: HiResponse<PlanArrivalTime> = DeliverRepo.fetchPlanArrivalTime(
                value.sendAddressInfo?.lon ?: "",
                value.sendAddressInfo?.lat ?: "",
                value.sendAddressInfo?.cityCode ?: "",
                value.sendAddressInfo?.adCode ?: "",
                value.receiveAddressInfo?.lon ?: "",
                value.receiveAddressInfo?.lat ?: "",
                value.receiveAddressInfo?.cityCode ?: "",
                value.receiveAddressInfo?.adCode ?: "",
                goodsTime.value?.last?.toString("yyyy-MM-dd HH:mm") ?: "",
                goodsTime.value?.isNow ?: false
            )
            if (response.isSuccess) {
                Logger.debug(response.data.planArrivalTime)
                emit(response.data.planArrivalTime)
            } else {
                emit("")
            }
        }
    }

    /**
     * Recomputed on every sender/receiver change, including edits that leave the addresses
     * untouched.
     */
    private val mileage: LiveData<Int> =
        Transformations.switchMap(senderReceiver) { s ->
            valuateMileage(s?.sendAddressInfo, s?.receiveAddressInfo)
                .asLiveData(viewModelScope.coroutineContext)
        }

    // 起终点之间的距离（米）
    private fun valuateMileage(start: HitchRouteAddr?, end: HitchRouteAddr?): Flow<Int> {
        return flow {
            val startLat = start?.lat?.toDoubleOrNull()
            val startLon = start?.lon?.toDoubleOrNull()
            val endLat = end?.lat?.toDoubleOrNull()
            val endLon = end?.lon?.toDoubleOrNull()
            // Any missing or non-numeric coordinate gives 0 metres instead of an error.
            if (startLat == null || startLon == null || endLat == null || endLon == null) {
                emit(0)
                return@flow
            }
            val results = FloatArray(1)
            Location.distanceBetween(startLat, startLon, endLat, endLon, results)
            // distanceBetween writes metres as a float into results[0]; toInt truncates, so 1234.9
            // becomes 1234.
            emit(results[0].toInt())
        }
    }

    /**
     * combineTransform waits until all five sources have a value. thanksFee and insurePrice start
     * with one, so no price appears until senderReceiver, goodsTime and productDetail have each
     * been set at least once. After that, any change starts a new price calculation. asLiveData
     * only collects while observed, so value stays unset without an observer.
     */
    val journeyPrice: LiveData<Resource<JourneyPriceInfo>> =
        combineTransform<SenderReceiver, GetGoodsTime?, ProductDetail, Int, String, Resource<JourneyPriceInfo>>(
            senderReceiver.asFlow(), goodsTime.asFlow(),
            productDetail.asFlow(), thanksFee.asFlow(), insurePrice.asFlow()
        ) { receiver, time, detail, fee, price ->
            valuateJourneyPrice(receiver, time, detail, fee, price)
        }.asLiveData()

    internal suspend fun FlowCollector<Resource<JourneyPriceInfo>>.valuateJourneyPrice(
        receiver: SenderReceiver?,
        time: GetGoodsTime?,
        detail: ProductDetail?,
        fee: Int?,
        price: String?
    ) {
        // When time, item or parties are missing, nothing is emitted and journeyPrice keeps its
        // previous result. This happens after the init block resets goodsTime to null.
        if (time == null || detail == null || receiver == null) {
            return
        }
        val request = JourneyPriceRequest()
        request.startLon = receiver.sendAddressInfo?.lon
        request.startLat = receiver.sendAddressInfo?.lat
        request.startCityCode = receiver.sendAddressInfo?.cityCode
        request.startAdCode = receiver.sendAddressInfo?.adCode
        request.endLon = receiver.receiveAddressInfo?.lon
        request.endLat = receiver.receiveAddressInfo?.lat
        request.endCityCode = receiver.receiveAddressInfo?.cityCode
        request.endAdCode = receiver.receiveAddressInfo?.adCode
        request.startPlanStartTime = time.earliest.toString("yyyy-MM-dd HH:mm")
        request.endPlanStartTime = time.last.toString("yyyy-MM-dd HH:mm")
        request.goodsType = detail.kind?.id.toString()
        request.weight = detail.weight.toString()
        // The fee is held in yuan and sent in fen: 5 becomes 500, and null becomes 0.
        request.thanksFee = (fee ?: 0) * 100
        request.insurePrice = price
        // Observers see loading before the network call, then exactly one success or error.
        emit(Resource.loading())
        val response = DeliverRepo.fetchJourneyPrice(request)
        if (response.isSuccess) {
            emit(Resource.success(response.data))
        } else {
            emit(Resource.error(msg = response.msg))
        }
    }

    fun getOrderDetail() = orderDetail

    fun setThanksFee(fee: Int) {
        thanksFee.value = fee
    }

    fun setInsureAmount(insureAmount: MutableLiveData<String>) {
        this.insureAmount = insureAmount
    }

    /**
     * Like the other set… methods taking a MutableLiveData, this swaps the holder, not its value;
     * observers of the old holder get no update.
     */
    fun setInsurePrice(insurePrice: MutableLiveData<String>) {
        this.insurePrice = insurePrice
    }

    fun setInsureDesc(insureDesc: MutableLiveData<String?>) {
        this.insureDesc = insureDesc
    }

    fun setComments(comments: MutableLiveData<List<String>>) {
        this.comments = comments
    }

    fun setSubmitResult(submitResult: MutableLiveData<Resource<String>>) {
        this.submitResult = submitResult
    }

    fun getMileage(): LiveData<Int> {
        return mileage
    }

    fun getSenderReceiver(): MutableLiveData<SenderReceiver> {
        return this.senderReceiver
    }


    fun getGoodsTime(): MutableLiveData<GetGoodsTime?> {
        return this.goodsTime
    }

    /**
     * Setting a window triggers both an arrival-time request (expectReceiveTime) and a price
     * recalculation (journeyPrice).
     */
    fun setGoodsTime(isNow: Boolean, earliest: DateTime, last: DateTime) {
        this.goodsTime.value = GetGoodsTime(isNow, earliest, last)
    }

    fun setProductDetail(detail: ProductDetail) {
        this.productDetail.value = detail
    }

    fun getProductDetail(): MutableLiveData<ProductDetail> {
        return this.productDetail
    }

    fun setNextStep(nextStep: MutableLiveData<Int>) {
        this.nextStep = nextStep
    }

    fun getExpectReceiveTime(): LiveData<String> {
        return this.expectReceiveTime
    }

    fun getInsureAmount() = insureAmount

    fun getInsurePrice() = insurePrice

    fun getInsureDesc() = insureDesc

    fun getThanksFee() = thanksFee

    fun getComments() = comments

    fun getSubmitResult() = submitResult

    fun getNextStep() = nextStep

    // 逻辑代码部分

    fun init(order: PassengerOrderDetail) {
        orderDetail.value = order
        // Positions come straight from the order; names and phones may be null here and are filled
        // in below when empty.
        this.senderReceiver.value = SenderReceiver(
            order.goodsInfo?.senderName,
            order.goodsInfo?.senderMobilePhone,
            order.startPosition,
            order.goodsInfo?.receiverName,
            order.goodsInfo?.receiverMobilePhone,
            order.endPosition
        )

        // 缺少发件人姓名时，用实名信息补全
        if (order.goodsInfo?.senderName.isNullOrEmpty()) {
            // Runs after init returns. It copies the value current at that moment, so edits made
            // meanwhile are kept and only sendName changes.
            viewModelScope.launch {
                val response = DeliverRepo.fetchRealName()
                if (response.isSuccess) {
                    senderReceiver.value = senderReceiver.value?.copy(sendName = response.data.realName)
                }
            }
        }
        // 缺少发件人手机号时，用本地用户手机号补全
        if (order.goodsInfo?.senderMobilePhone.isNullOrEmpty()) {
            // The phone comes from the local user record, but it is applied only once the
            // real-name request succeeds; its response data is not used.
            viewModelScope.launch {
                val response = DeliverRepo.fetchRealName()
                if (response.isSuccess) {
                    senderReceiver.value = senderReceiver.value?.copy(
                        senderPhone = DBAccessor.getInstance().getUserAccessor().getPhoneNumber()
                    )
                }
            }
        }
        val goosdInfo = order.goodsInfo
        if (goosdInfo != null) {
            val typeid = goosdInfo.goodsType
            val typeName = goosdInfo.goodsTypeName
            val weight = goosdInfo.goodsWeight?.toIntOrNull()

            // Prefills the item only when all three parts are usable. goodsWeight "5" parses to 5,
            // but "5.5" gives null and skips the prefill. From photos "a,b" only "a" is kept.
            if (typeid != 0 && weight != null && typeName.isNotEmpty()) {
                val t = ProductKind(typeid, typeName)
                this.productDetail.value = ProductDetail(
                    t,
                    weight,
                    ProductPic(
                        url = order.goodsInfo?.goodsPhotos?.split(",")?.firstOrNull()
                    )
                )
            }
        }
        // Rebuilds the queue: the item step comes before the pickup-time step, and the first
        // queued step is published at once.
        pendingSteps.clear()
        if (productDetail.value == null) {
            pendingSteps.add(TYPE_REGISTER)
        }
        if (goodsTime.value == null) {
            pendingSteps.add(TYPE_ADD_INFO)
        }
        popNextStep()
    }

    /**
     * FIFO: each call publishes the head of the queue; when the queue is empty, nextStep keeps its
     * current value.
     */
    private fun popNextStep() {
        if (pendingSteps.isNotEmpty()) {
            val next = pendingSteps.removeAt(0)
            nextStep.value = next
        }
    }

    companion object {
        /**
         * These step values also match preOrder's error codes for a missing item (1) and a missing
         * pickup time (2).
         */
        const val TYPE_REGISTER = 1
        const val TYPE_ADD_INFO = 2

        // 默认的物品品类
        internal val productKinds = listOf(
            ProductKind(1, "文件证件"),
            ProductKind(2, "水果生鲜"),
            ProductKind(3, "生活用品"),
            ProductKind(4, "食品酒水"),
            ProductKind(5, "电子产品"),
            ProductKind(6, "衣物"),
            ProductKind(7, "鲜花绿植"),
            ProductKind(8, "汽车配件"),
            ProductKind(9, "其他")
        )
    }

    /**
     * Queue of steps still to show; filled by init and by the init block, drained by popNextStep
     * and clearPendingSteps.
     */
    private var pendingSteps: MutableList<Int> = mutableListOf()

    init {
        // Fires on the first sender/receiver value and whenever it switches between null and
        // non-null. Each time it clears the pickup window and queues another pickup-time step, so
        // the window must be chosen again.
        senderReceiver.asFlow().map { it != null }.distinctUntilChanged().onEach {
            goodsTime.value = null
            pendingSteps.add(TYPE_ADD_INFO)
            popNextStep()
        }.launchIn(viewModelScope)
        // Fires on the first value and on every sender city change, including to or from no city
        // ("").
        senderReceiver.asFlow().map { it.sendAddressInfo?.cityCode ?: "" }.distinctUntilChanged().onEach {
            timeConfig = null
        }.launchIn(viewModelScope)
    }

    // 校验信息后提交预下单
    fun preOrder(): Flow<Resource<PreOrderInfo>> {
        // Checks run in order: sender (code 4), receiver (code 4), item (code 1), pickup time
        // (code 2, no message), then agreement (code 3). The first failure emits a single error
        // and stops, and nothing is sent.
        return flow {

            val senderReceiver = senderReceiver.value
            if (senderReceiver?.sendName.isNullOrEmpty() ||
                senderReceiver?.senderPhone.isNullOrEmpty()
            ) {
                emit(
                    Resource.error(
                        code = 4,
                        msg = "请完善发件人信息"
                    )
                )
                return@flow
            }
            if (senderReceiver?.receiveName.isNullOrEmpty()
                || senderReceiver?.receiverPhone.isNullOrEmpty()
            ) {
                emit(
                    Resource.error(
                        code = 4,
                        msg = "请完善收件人信息"
                    )
                )
                return@flow
            }

            if (productDetail.value == null) {
                emit(
                    Resource.error(
                        code = 1,
                        msg = "请完善物品"
                    )
                )
                return@flow
            }
            if (goodsTime.value == null) {
                emit(
                    Resource.error(
                        code = 2
                    )
                )
                return@flow
            }

            // Only an explicit true passes here. An agreement that was never set (null) blocks.
            if (agreement.value != true) {
                emit(
                    Resource.error(
                        code = 3,
                        msg = "未同意《咿啦送货用户协议》"
                    )
                )
                return@flow
            }
            val startAdress = senderReceiver?.sendAddressInfo
            val endAddress = senderReceiver?.receiveAddressInfo

            // A null list leaves commentContent null, ["a","b"] becomes "a,b", and an empty list
            // becomes "".
            val comment = comments.value?.joinToString(",") { it }

            // 按照接口要求填充
            val request = GetPreOrderReq().apply {
                this.startLat = startAdress?.lat
                this.startLon = startAdress?.lon
                this.startLongAddr = startAdress?.cityName
                this.startShortAddr = startAdress?.shortAddr
                this.startAdCode = startAdress?.adCode
                this.startCityCode = startAdress?.cityCode
                this.senderName = senderReceiver?.sendName
                this.senderMobilePhone = senderReceiver?.senderPhone

                this.endLat = endAddress?.lat
                this.endLon = endAddress?.lon
                this.endLongAddr = endAddress?.cityName
                this.endShortAddr = endAddress?.shortAddr
                this.endAdCode = endAddress?.adCode
                this.endCityCode = endAddress?.cityCode
                this.receiverName = senderReceiver?.receiveName
                this.receiverMobilePhone = senderReceiver?.receiverPhone

                // Uses the latest price only if journeyPrice has been observed and its current
                // value carries data; otherwise 0 is sent.
                this.passengerPrice = journeyPrice.value?.data?.paxPoolFee ?: 0
                this.commentContent = comment
                this.startPlanStartTime =
                    goodsTime.value?.earliest?.toString("yyyy-MM-dd HH:mm") ?: ""
                this.endPlanStartTime = goodsTime.value?.last?.toString("yyyy-MM-dd HH:mm") ?: ""
                // Null if expectReceiveTime has never been observed, and "" if the last arrival
                // request failed or no time was set.
                this.goodsExpectReceiveTime = expectReceiveTime.value

                this.goodsType = productDetail.value?.kind?.id ?: 0
                this.goodsWeight = productDetail.value?.weight.toString()
                this.goodsPhotos = productDetail.value?.pic?.url
                // Same yuan-to-fen conversion as the price request: 3 becomes 300.
                this.thanksFee = 100 * (this@SenderPublishViewModel.thanksFee.value ?: 0)
                this.insurePrice = this@SenderPublishViewModel.insurePrice.value
                this.insureAmount = this@SenderPublishViewModel.insureAmount.value
                this.instantType = if (goodsTime.value?.isNow == true) "4" else "0"
            }

            emit(Resource.loading())
            val response = DeliverRepo.fetchPreOrder(request)

            // Success needs non-null data as well as isSuccess; otherwise the server message is
            // emitted as an error.
            if (response.isSuccess && response.data != null) {
                emit(Resource.success(response.data))
            } else {
                emit(Resource.error(msg = response.msg))
            }
        }
    }

    // 拉取发布时间配置，已缓存时直接返回
    fun timeConfig(): Flow<Resource<PaxPublishTimeConfig?>> {
        // A cached config is returned without a loading state. Otherwise the config is fetched for
        // the sender city. A null config on success is cached as null, so the next call fetches
        // again. A failure yields a default config that is never cached.
        return flow {

            val config = timeConfig
            if (config != null) {
                emit(Resource.success(config))
                return@flow
            }

            emit(Resource.loading())

            val response = DeliverRepo.fetchPreOrderConfig(
                senderReceiver.value?.sendAddressInfo?.cityCode ?: ""
            )
            if (response.isSuccess) {
                timeConfig = response.data.paxPublishTimeConfig
                emit(Resource.success(timeConfig)) // 也会发送空
            } else {
                emit(
                    Resource.success(
                        PaxPublishTimeConfig()
                    )
                ) // 失败时返回默认配置
            }

        }

    }

    // 物品种类，直接使用默认的品类
    fun requestGoodsTypes(): Flow<Resource<List<ProductKind>>> {
        // No network: emits the fixed companion list once, as a success.
        return flow {
            emit(
                Resource.success(productKinds)
            )
        }
    }

    /**
     * After init queues [1, 2] and publishes 1, the first call publishes 2 and later calls change
     * nothing.
     */
    fun refreshNextStep() {
        popNextStep()
    }

    /**
     * Empties the queue only; the step already in nextStep stays as it is.
     */
    fun clearPendingSteps() {
        pendingSteps.clear()
    }


}
