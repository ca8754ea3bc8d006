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
    var selfService: List<SelfServiceFunction>? = null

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

    /** An entry of the "more" sheet of the passenger's order page. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class SelfServiceFunction : Serializable {
        var action: Int = 0
        var text: String? = null
        var icon: String? = null
        var color: String? = null
    }
}
