/*
 * Holds one pre-journey order as the driver side sees it, filled from JSON by Jackson or copied
 * from a DriverMatchOrderInfo, and turns it back into a MatchDriverInfo. `from` copies match-order
 * fields into a new instance, and `convertToMatchDriverInfo` builds a DriverMatchOrderInfo from
 * the detail and wraps it. The two directions cover different fields. `from` never sets bargain
 * data, highway fee, bountyGuid, subBizType, instantType, the driver-to-passenger distances or
 * goodsTypeView, so those keep their declared defaults after a round trip. List and object fields
 * are passed by reference, never copied, so both objects share them.
 */
package com.cytavel.hitch.business.model.details.model.entity

import android.text.TextUtils
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchExpressInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are skipped instead of failing the parse. Keys that are missing leave the
 * declared defaults below in place, because Jackson builds the object with the no-arg constructor
 * and only sets the properties it finds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PreJourneyDetailV2 : Serializable {
    var journeyId: String = "" // 行程guid
    var passengerName: String = "" // 乘客姓名
    var passengerId: String = "" // 乘客id
    var passengerGuid: String = ""  // 乘客guid
    var passengerGender: Int = 0  // 乘客性别
    var passengerCount: Int = 0  // 乘客人数
    /**
     * Stays null when the JSON omits it. Both conversions hand over this same list reference.
     */
    var requirements: List<List<PassengerOrderDetail.Content>>? = null  // 乘客行程标签
    var journeyType: Int = 1 // 行程类型
    var startTime: String = "" // 出发时间
    /**
     * Kotlin names the JVM accessors of an "is"-prefixed property isCarPool() and setCarPool().
     * Jackson doesn't treat an Int-returning isX() as a getter, so without the extra setIsCarPool
     * below, a JSON key "isCarPool" would have no setter.
     */
    var isCarPool: Int = -1  // 是否拼车
    var hitchPercent: Double = 0.0  // 同路顺路程度
    var startPosition: HitchRouteAddr? = null  // 起点
    var endPosition: HitchRouteAddr? = null // 终点
    /**
     * Both distances are kept as the raw strings received and are passed on unparsed in both
     * directions.
     */
    var startDistance: String = ""   // 司机到起点的距离
    var endDistance: String = ""  // 司机到终点的距离
    var price: Int = 0 // 价格
    var driverProPoolFarePrice: Int = 0   // 专快拼司机费用
    var tipPrice: Int = 0  // 小费
    var avatar: String = ""  // 头像
    var avatarIndex: Int = 0
    var rating: String = ""   // 乘客评分
    var distance: Int = 0   // 接单距离

    var driverMileagePrice: Int = 0  // 里程费
    var ruleUrl: String = ""    //规则说明链接
    /**
     * Kept as strings and copied unchanged in both conversions. Nothing here parses or compares
     * them.
     */
    var startPlanStartTime: String = ""   // 预约单-出发时间的时间戳
    var endPlanStartTime: String = ""      // 预约单-结束时间的时间戳
    var orderTimes: Int = 0   // 乘客拼成次数
    var bounty: Int = 0  // 悬赏金
    var driverDiscount: Int = 0  // 司机补贴
    var totalBounty: Int = 0      // 奖励金额

    var goodsInfo: DriverMatchExpressInfo? = null// 货品信息
    var comfortType: Int = 0  // 舒适型类型
    var comfortExtraFee: Int = 0  //舒适型附加费
    var orderPayType: Int = 0  //支付类型
    var agentType: Int = 0  //服务商类型

    var channelCode: String = ""  //渠道码

    /**
     * Defaults to true, so JSON without this key is read as the passenger being willing to pay
     * highway fees.
     */
    var hasWillingBearHighwayFee: Boolean = true  // 乘客是否愿意承担高速费
    var hasThroughHighway: Boolean = false

    /**
     * Only flows out through convertToMatchDriverInfo. `from` leaves it empty.
     */
    var bountyGuid: String = ""  // 悬赏金唯一id

    var bargainOrderNo: String? = null //议价单号
    var prePayPriority: Boolean = false   // 是否乘客优先支付
    var hasPoolFixdPrice: Boolean = false // 是否拼成原价
    var highWayGuideTips: String = ""
    var hasExcellentDriver: Boolean = false  // 优质老司机

    var agentVirtualPopTitle: String = "" // 代叫单话术
    var agentVirtualPopSubTitle: String = "" // 代叫单话术

    /**
     * The -1 default here and on instantType stays in place whenever the JSON omits the key. It is
     * then passed unchanged into the converted match order.
     */
    var subBizType: Int = -1 // 订单子业务类型

    var instantType: Int = -1// 订单即时或预约类型
    var goodsReceiveRemainTime: Int = -1  // 接货剩余时间
    var driverToPaxEndDistance: String = "" // 司机到乘客终点的距离
    var driverToPaxStartDistance: String = "" // 司机到乘客起点的距离
    var deputyText: String = ""  // 代送原因
    /**
     * Each instance starts with its own GoodsTypeVo, so this is never null after construction.
     * convertToMatchDriverInfo passes this object by reference.
     */
    var goodsTypeView: GoodsTypeVo = GoodsTypeVo()// 货品类型描述

    var paxPlanArriveTime: String? = null
    var planArriveTime: String? = null
    var highwayFeeGrayScheme: Int = 0
    /**
     * This field and the other nullable fields down to onTimeBountyContent stay null when absent.
     * convertToMatchDriverInfo copies them as-is, null included.
     */
    var highwayFee: Int? = null //预估高速费
    var bargainReasons: List<String>? = null// 议价理由选项
    var bargainStatus: Int? = null
    var bargainReasonChosen: List<String>? = null
    var driverBargainPrice: Int? = null
    var poolDiffPrice: Int? = null //拼成差价
    var onTimeBountyContent: TimeBountyContent? = null

    /**
     * Each instance gets its own empty list, but `from` replaces it with the source's list. After
     * that, changes through either object are visible in both.
     */
    var requirement: ArrayList<String> = arrayListOf()  // 标签
    var poolOrderRecommendInfo: PoolOrderRecommendInfo? = null // 拼单推荐信息

    // isCarPool 的另一个 setter
    fun setIsCarPool(value: Int) {
        // Lets Jackson map the key "isCarPool". It only assigns the backing property and does no
        // check on the value.
        isCarPool = value
    }

    /**
     * Both functions act as static factories. Neither one changes its argument.
     */
    companion object {
        /**
         * Creates a new instance and copies fields one by one from the match order. Every field
         * not copied here keeps its default. For example, instantType stays -1 and bargainStatus
         * stays null, whatever the source holds.
         */
        fun from(driverMatchOrderInfo: DriverMatchOrderInfo): PreJourneyDetailV2 {
            return PreJourneyDetailV2().also {
                it.journeyId = driverMatchOrderInfo.journeyId
                it.passengerName = driverMatchOrderInfo.passengerName
                it.passengerId = driverMatchOrderInfo.passengerId
                it.passengerGuid = driverMatchOrderInfo.passengerGuid
                it.passengerGender = driverMatchOrderInfo.passengerGender
                it.passengerCount = driverMatchOrderInfo.passengerCount
                it.journeyType = driverMatchOrderInfo.journeyType
                it.requirements = driverMatchOrderInfo.requirements
                it.startTime = driverMatchOrderInfo.startTime
                it.isCarPool = driverMatchOrderInfo.isCarPool
                it.hitchPercent = driverMatchOrderInfo.hitchPercent
                // Names differ between the two types: startAddr and endAddr on the match order
                // become startPosition and endPosition here.
                it.startPosition = driverMatchOrderInfo.startAddr
                it.endPosition = driverMatchOrderInfo.endAddr
                it.startDistance = driverMatchOrderInfo.startDistance
                it.endDistance = driverMatchOrderInfo.endDistance
                it.price = driverMatchOrderInfo.price
                it.driverProPoolFarePrice = driverMatchOrderInfo.driverProPoolFarePrice
                it.tipPrice = driverMatchOrderInfo.tipPrice
                it.avatar = driverMatchOrderInfo.avatar
                it.avatarIndex = driverMatchOrderInfo.avatarIndex
                it.rating = driverMatchOrderInfo.rating
                it.distance = driverMatchOrderInfo.distance

                it.driverMileagePrice = driverMatchOrderInfo.driverMileagePrice
                it.ruleUrl = driverMatchOrderInfo.ruleUrl
                it.bounty = driverMatchOrderInfo.bounty
                it.driverDiscount = driverMatchOrderInfo.driverDiscount
                it.totalBounty = driverMatchOrderInfo.totalBounty
                it.startPlanStartTime = driverMatchOrderInfo.startPlanStartTime
                it.endPlanStartTime = driverMatchOrderInfo.endPlanStartTime
                it.orderTimes = driverMatchOrderInfo.orderTimes
                it.prePayPriority = driverMatchOrderInfo.prePayPriority
                it.hasPoolFixdPrice = driverMatchOrderInfo.hasPoolFixdPrice

                // goodsInfo and the other object references below are shared, not duplicated.
                it.goodsInfo = driverMatchOrderInfo.goodsInfo
                it.paxPlanArriveTime = driverMatchOrderInfo.paxPlanArriveTime
                it.comfortType = driverMatchOrderInfo.comfortType
                it.comfortExtraFee = driverMatchOrderInfo.comfortExtraFee
                it.orderPayType = driverMatchOrderInfo.orderPayType
                it.agentType = driverMatchOrderInfo.agentType
                it.channelCode = driverMatchOrderInfo.channelCode
                it.hasWillingBearHighwayFee = driverMatchOrderInfo.hasWillingBearHighwayFee
                it.hasThroughHighway = driverMatchOrderInfo.hasThroughHighway
                // highwayFeeGrayScheme is the only highway field copied in this direction.
                // highwayFee and highWayGuideTips keep their defaults.
                it.highwayFeeGrayScheme = driverMatchOrderInfo.highwayFeeGrayScheme
                it.deputyText = driverMatchOrderInfo.deputyText
                it.requirement = driverMatchOrderInfo.requirement
                it.poolOrderRecommendInfo = driverMatchOrderInfo.poolOrderRecommendInfo
            }
        }

        /**
         * driverOrderId ends up in driverGuid. With the defaults, a call with only
         * preOrderDetailV2 yields driverGuid "", type 0 and receiveOrderDriverSourceType 0.
         */
        fun convertToMatchDriverInfo(
            driverOrderId: String = "",
            preOrderDetailV2: PreJourneyDetailV2,
            type: Int = 0,
            receiveOrderDriverSourceType: Int = 0
        ): MatchDriverInfo {
            // Fields that go through the DriverMatchOrderInfo constructor are passed as named
            // arguments. The rest are assigned on the built order in the `also` block below. type
            // is set on the MatchDriverInfo only after it is built.
            return MatchDriverInfo(
                driverGuid = driverOrderId,
                matchOrder = DriverMatchOrderInfo(
                    journeyId = preOrderDetailV2.journeyId,
                    passengerId = preOrderDetailV2.passengerId,
                    passengerGuid = preOrderDetailV2.passengerGuid,
                    passengerName = preOrderDetailV2.passengerName,
                    passengerGender = preOrderDetailV2.passengerGender,
                    passengerCount = preOrderDetailV2.passengerCount,
                    startTime = preOrderDetailV2.startTime,
                    avatar = preOrderDetailV2.avatar,
                    avatarIndex = preOrderDetailV2.avatarIndex,
                    rating = preOrderDetailV2.rating,
                    price = preOrderDetailV2.price,
                    distance = preOrderDetailV2.distance,
                    startPlanStartTime = preOrderDetailV2.startPlanStartTime,
                    endPlanStartTime = preOrderDetailV2.endPlanStartTime,
                    isCarPool = preOrderDetailV2.isCarPool,
                    journeyType = preOrderDetailV2.journeyType,
                    hitchPercent = preOrderDetailV2.hitchPercent,
                    startAddr = preOrderDetailV2.startPosition,
                    endAddr = preOrderDetailV2.endPosition,
                    startDistance = preOrderDetailV2.startDistance,
                    endDistance = preOrderDetailV2.endDistance,
                    bounty = preOrderDetailV2.bounty,
                    totalBounty = preOrderDetailV2.totalBounty,
                    driverDiscount = preOrderDetailV2.driverDiscount,
                    driverProPoolFarePrice = preOrderDetailV2.driverProPoolFarePrice,
                    driverMileagePrice = preOrderDetailV2.driverMileagePrice,
                    ruleUrl = preOrderDetailV2.ruleUrl,
                    orderTimes = preOrderDetailV2.orderTimes,
                    prePayPriority = preOrderDetailV2.prePayPriority,
                    tipPrice = preOrderDetailV2.tipPrice,
                    hasPoolFixdPrice = preOrderDetailV2.hasPoolFixdPrice,
                    goodsInfo = preOrderDetailV2.goodsInfo,
                    comfortType = preOrderDetailV2.comfortType,
                    comfortExtraFee = preOrderDetailV2.comfortExtraFee,
                    orderPayType = preOrderDetailV2.orderPayType,
                    agentType = preOrderDetailV2.agentType,
                    channelCode = preOrderDetailV2.channelCode,
                    hasWillingBearHighwayFee = preOrderDetailV2.hasWillingBearHighwayFee,
                    hasThroughHighway = preOrderDetailV2.hasThroughHighway,
                    highwayFeeGrayScheme = preOrderDetailV2.highwayFeeGrayScheme,
                    instantType = preOrderDetailV2.instantType
                ).also {
                    // Assigned after construction, so these values overwrite whatever the
                    // DriverMatchOrderInfo constructor set for them.
                    it.requirements = preOrderDetailV2.requirements
                    it.paxPlanArriveTime = preOrderDetailV2.paxPlanArriveTime  //预计到达时间
                    it.bountyGuid = preOrderDetailV2.bountyGuid  //悬赏金唯一id
                    it.highWayGuideTips = preOrderDetailV2.highWayGuideTips  //高速引导文案
                    it.hasExcellentDriver = preOrderDetailV2.hasExcellentDriver  //优质老司机
                    it.agentVirtualPopTitle = preOrderDetailV2.agentVirtualPopTitle  //代叫文案
                    it.agentVirtualPopSubTitle = preOrderDetailV2.agentVirtualPopSubTitle  //代叫文案
                    it.driverToPaxEndDistance = preOrderDetailV2.driverToPaxEndDistance  //司机到乘客终点的距离
                    it.driverToPaxStartDistance = preOrderDetailV2.driverToPaxStartDistance //司机到乘客起点的距离
                    // Taken from the method's parameter, not from the detail, so its default is 0
                    // unless the caller passes a value.
                    it.receiveOrderDriverSourceType = receiveOrderDriverSourceType
                    // TextUtils.isEmpty is true for null or length 0, and deputyText here is a
                    // non-null String. An empty deputyText therefore leaves the order's own value
                    // untouched, while a value such as "x" overwrites it.
                    if (!TextUtils.isEmpty(preOrderDetailV2.deputyText)) // 非空时才覆盖
                        it.deputyText = preOrderDetailV2.deputyText
                    // Passed through even when it is -1, which happens when neither JSON nor code
                    // set it. The same goes for goodsReceiveRemainTime.
                    it.subBizType = preOrderDetailV2.subBizType
                    it.goodsReceiveRemainTime = preOrderDetailV2.goodsReceiveRemainTime
                    it.goodsTypeView = preOrderDetailV2.goodsTypeView
                    // The bargain fields here may be null, because `from` never fills them and
                    // JSON may omit them.
                    it.bargainStatus = preOrderDetailV2.bargainStatus
                    it.bargainReasonChosen = preOrderDetailV2.bargainReasonChosen
                    it.driverBargainPrice = preOrderDetailV2.driverBargainPrice
                    it.planArriveTime = preOrderDetailV2.planArriveTime
                    it.highwayFee = preOrderDetailV2.highwayFee
                    it.bargainReasons = preOrderDetailV2.bargainReasons
                    it.bargainOrderNo = preOrderDetailV2.bargainOrderNo
                    it.poolDiffPrice = preOrderDetailV2.poolDiffPrice
                    it.onTimeBountyContent = preOrderDetailV2.onTimeBountyContent
                    // Hands over the same list instance, so the detail and the match order share
                    // it.
                    it.requirement = preOrderDetailV2.requirement
                    it.poolOrderRecommendInfo = preOrderDetailV2.poolOrderRecommendInfo
                }
            ).also { it.type = type }
        }
    }

}
