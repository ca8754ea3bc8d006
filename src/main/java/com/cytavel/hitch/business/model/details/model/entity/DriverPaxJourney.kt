package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * One passenger order within a driver's order. [orderStatus]: 10 waiting, 20 invited, 30 peered,
 * 40 driver on the way, 50 on board, 60 finished, -1 cancelled.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverPaxJourney : Serializable {
    var alreadyPaid: Int = 0
    var passengerJourneyGuid: String = ""
    var passengerId: String = ""
    var passengerGuid: String = ""
    /** The driver's route the trip is on; empty before a driver took it. */
    var driverJourneyGuid: String? = null
    var name: String = ""
    var avatar: String = ""
    var avatarIndex: Int = 0
    var rating: String = ""
    var orderTimes: Int = 0
    var orderStatus: Int = 0
    var journeyType: Int = 1
    var subBizType: Int = 0
    var instantType: String = ""
    var agentType: Int = 0
    var comfortType: Int = 0
    var poolStatus: Int = 0
    var passengerCount: Int = 1
    var planStartTime: String = ""
    var planStartTimeFormat: String = ""
    var localStartPlanStartTime: String = ""
    var localEndPlanStartTime: String = ""
    var startPosition: HitchRouteAddr? = null
    var endPosition: HitchRouteAddr? = null
    var priceInfo: PriceInfo? = null
    var comment: CommentInfo? = null
    var commentContent: List<String> = emptyList()
    var goodsInfo: ExpressGoodsInfo? = null
    var goodsReceiveAfterDetailConfig: GoodsReceiveAfterDetailConfig? = null
    var onTimeBountyContent: TimeBountyContent? = null
    var deliverOnTimeBounty: Long = 0L
    var deliverOnTimeBountyStatus: Int = 0
    var detailTitle: DetailTitle? = null
    var virtualMobile: String = ""
    /** false: the passenger can no longer be messaged. */
    var allowSendMsg: Boolean = true
    var phoneEqual: Boolean = false
    var hasSupportVoiceCall: Boolean = false
    var voiceCallSubtitle: String? = null
    var intervalTime: Int = 0
    var orderIsExpired: Boolean = false
    var completed: Boolean = false
    var arrivalDestination: Boolean = false
    var canFreeOrder: Boolean = false
    var canDirectFinishGoodsOrder: Boolean = false
    var cancelType: Int = 0
    var cancelTime: Long = 0L
    var cancelBlameTips: String = ""
    var blameDelay: Boolean = false
    var blameDelayStatus: Int = 0
    /** The passenger was already blamed for this cancel (the cancel notice is not shown again). */
    var blamed: Boolean = false
    var registerFailCancel: Boolean? = null
    var hasPostPay: Int = 0
    var unPaidTime: String? = null
    var replayTime: String = ""
    var canRemindStartTime: Long = 0L
    var remindButtonText: String? = null
    var autoEndBeforeTime: Long = 0L
    /** The time (epoch milliseconds) the driver should be at the passenger's start by. */
    var noLateTime: Long? = null
    var paxConfirmJourneyOutTime: Boolean = false
    var beginBusinessTime: String = ""
    var onBoardTime: String? = null
    var driverDeliveryTime: String? = null
    var driverExpectLatestPickUpTime: String? = null
    var deputyText: String = ""
    var channelCode: String? = null
    var needPushMsgType: String? = null
    var receiveOrderDriverSourceType: Int = 0
    var hasTransferOilFee: Boolean = false
    var fraudTransferDelayText: String = ""
    var transferDelayIntervaltip: String = ""
    var growthValueText: String? = null
    var driverGrowURL: String? = null
    var insuranceLabel: String? = null
    var insuranceUrl: String? = null
    var insureStatus: Int = 0
    var routeAidListNew: List<DeliverAidHelperInfo>? = null
    /** "A" or "B" on a pooled order's route. */
    var routeTag: String = ""
    /** The passenger shares their position with the driver until pick-up. */
    var needSyncPaxPosition: Boolean = false
}
