package com.cytavel.hitch.business.model.details.model.entity

import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.CouponInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * A passenger's order as the gateway sends it. [status]: 10 waiting for a driver, 20 invited,
 * 30 confirmed (to pay), 40 driver on the way, 50 on board, 60 finished, -1 cancelled.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PassengerOrderDetail : Serializable {
    var orderGuid: String = ""
    var status: Int = 0
    var journeyType: Int = 1
    var name: String? = null
    var passengerCount: Int = 1
    var planStartTime: String = ""
    var startPlanStartTime: String = ""
    var endPlanStartTime: String = ""
    var createTime: Long = 0L
    /** When the goods were picked up and when they arrived (epoch milliseconds), once known. */
    var onBoardTime: Long? = null
    var arrivalTime: Long? = null
    var startPosition: HitchRouteAddr? = null
    var endPosition: HitchRouteAddr? = null
    var poolStatus: Int = 0
    /** A package (several passengers) order, and whether it runs in the pooling flow. */
    var validPackageOrder: Boolean? = null
    var poolFlowPage: Boolean? = null
    /** Trip length in metres. */
    var distance: Int? = null
    var instantType: Int = 0
    var agentCall: Boolean = false
    var commentContent: List<String>? = null
    var comment: CommentInfo? = null
    var priceInfo: PriceInfo? = null
    var driverInfo: PassengerMatchOrderInfo? = null
    var goodsInfo: ExpressGoodsInfo? = null
    var couponInfo: CouponInfo? = null
    var detailTitle: DetailTitle? = null
    var buttons: List<ButtonInfo>? = null
    var cancelType: Int = 0
    var cancelTime: Long = 0L
    var cancelNegotiableStatus: Int = 0
    var blamed: Boolean = false
    /** The driver's number as the sender reaches it (a virtual number), once a driver took the order. */
    var virtualMobile: String? = null
    /** How many cancellations the passenger may make, and has made. */
    var maximumCancellations: Int = 0
    var numberOfCancellations: Int = 0
    var alreadyPaid: Int = 0
    var agreePay: Boolean = false
    var isFusionOrder: Boolean = false
    var freePay: Boolean = false
    /** -1 not signed, 2 signed but not paid. */
    var freePayStatus: Int = 0
    var prePayFlag: Boolean = false
    var prePayPriority: Boolean = false
    var postPayAutoConfirm: Boolean = false
    var hasPostPay: Int = 0
    var hasPayPostOrder: Int = 0
    var orderPayType: Int = 0
    var payAmount: Int = 0
    var paxProPayPrice: Int = 0
    var couponPackageProsAndCons: Int = 0
    var passiveReceived: Boolean? = null
    var needSyncDriverPosition: Boolean = false
    var driverArrivalTime: Long = 0L
    var driverDeliveryTime: Long = 0L
    var replyTime: Long = 0L
    var packageId: String? = null
    var autoPreOrderGuid: String? = null
    var insuranceLabel: String? = null
    var routeAidListNew: List<DeliverAidHelperInfo>? = null
    var moreService: List<SelfServiceFunction> = emptyList()
    var selfService: SelfService? = null
    /** The driver's tags under the driver card. */
    var driverTags: List<Content> = emptyList()
    /** Not 0: the order is past the time the parties may still contact each other. */
    var intervalTime: Int = 0
    var hasSupportVoiceCall: Boolean = false
    var phoneCallSubtitle: String? = null
    var voiceCallSubtitle: String? = null
    var orderIsExpired: Boolean = false
    /** Seconds until the passenger may confirm getting on; below 0 once the driver arrived. */
    var promptPaxOnBoardingCD: Int? = null
    /** The number of whoever called the car for the passenger. */
    var agentMobile: String? = null
    /** Metres around the destination within which the passenger counts as arrived. */
    var positionScope: Int? = null
    /** The fee for cancelling now, when one applies (the map leaves room for its bar). */
    var cancelFeeInfo: Map<String, Any?>? = null
    /** The fare negotiation: 2 waiting, 3 agreed, 4 refused; null none. */
    var bargainStatus: Int? = null
    /** false: the chat with the driver is read-only. */
    var allowSendMsg: Boolean = true
    var insuranceUrl: String? = null
    /** The pop-up when the passenger declines the driver. */
    var declinePopupInfo: DeclinePopupInfo? = null
    /** The pooled trip's progress nodes and its cancel text. */
    var poolOrdersInfo: PoolOrdersInfo? = null

    /** A trip requirement tag, as the driver's lists show it. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Content : Serializable {
        @JvmField
        var text: String = ""
        @JvmField
        var color: String = "#333333"
        @JvmField
        var fontSize: Float = 14f

        fun getText(): String = text

        fun getColor(): String = color

        fun getFontSize(): Float = fontSize
    }

    /** The self-service entries of the order page: the first [defaultShowCount] show, the rest fold. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class SelfService : Serializable {
        var defaultShowCount: Int = 0
        var services: List<SelfServiceFunction> = emptyList()
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class DeclinePopupInfo : Serializable {
        var mainTitle: List<com.cytavel.hitch.business.model.model.entity.RichContent>? = null
        var icon: String? = null
        var buttonCancelText: String? = null
        var buttonConfirmText: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class PoolOrdersInfo : Serializable {
        var poolingCancelText: String? = null
        var poolFlowNodesTitle: List<PoolFlowNode>? = null
    }

    /** A node of the pooled trip: its title may hold "##arriveTime##", filled in while the driver comes. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class PoolFlowNode : Serializable {
        var mainTitle: String = ""
        var subTitle: String = ""
        var sendingText: String = ""
        /** 2 done. */
        var nodeStatus: Int = 0
        /** 1 the passenger's own node. */
        var nodeType: Int = 0
        var tags: List<String>? = null
    }

    /** An entry of the "more" sheet of the passenger's order page. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class SelfServiceFunction : Serializable {
        var action: Int = 0
        var text: String? = null
        var icon: String? = null
        var color: String? = null
    }
}
