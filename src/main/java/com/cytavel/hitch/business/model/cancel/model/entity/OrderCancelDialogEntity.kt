package com.cytavel.hitch.business.model.cancel.model.entity

import android.content.Context
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.jingyao.freight.R
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * What the "the other party cancelled" dialog shows, built from an order detail (or read back
 * from the cache). [businessType] 1 the passenger's order, 2 the driver's.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class OrderCancelDialogEntity : Serializable {
    var businessType: Int = 1
    var orderGuid: String? = null
    var passengerOrderId: String? = null
    var cancelPaxOrderId: String? = null
    var sysAutoJourneyGuid: String = ""
    var packageId: String? = null
    var packageOrder: Boolean = false
    var title: String? = null
    var tripName: String? = null
    var cancelPersonName: String? = null
    var cancelPersonAvatar: String? = null
    var cancelPersonAvatarIndex: Int = 0
    var cancelPersonScore: String? = null
    var showCancelPersonInfo: Boolean = true
    var orderTimes: Int = 0
    var orderTime: String? = null
    var passengerCount: String? = null
    var peopleCount: Int = 1
    var startAddress: HitchRouteAddr? = null
    var endAddress: HitchRouteAddr? = null
    var rePublishStartAddress: HitchRouteAddr? = null
    var rePublishEndAddress: HitchRouteAddr? = null
    var cancelTime: String? = null
    var cancelReason: String? = null
    var cancelReasonTip: String? = null
    var cancelType: Int = 0
    var cancelNegotiableStatus: Int = 0
    var hasMatched: Boolean = false
    var registerFailCancel: Boolean = false
    var driverEnablePooling: Boolean = false
    var hasPostPay: Int = 0
    var driverOrderDetail: DriverOrderDetail? = null
    /** What re-posting the cancelled trip starts from: its time, kind, and who it was booked for. */
    var planStartTime: String? = null
    var instantType: Int = 0
    var agentCall: Boolean = false
    var agentMobile: String = ""
    /** The page the dialog is shown on, for analytics. */
    var ubtSource: Int = 0

    companion object {
        private fun formatTime(millis: Long): String =
            if (millis <= 0) "" else SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(millis))

        /** The passenger's view of an order the driver cancelled. */
        @JvmStatic
        fun formatPassengerDetail(context: Context, detail: PassengerOrderDetail): OrderCancelDialogEntity =
            OrderCancelDialogEntity().also {
                val driver = detail.driverInfo
                it.businessType = 1
                it.orderGuid = detail.orderGuid
                it.passengerOrderId = detail.orderGuid
                it.title = context.getString(R.string.hitch_order_cancel_dialog_title_driver)
                it.tripName = context.getString(R.string.hitch_order_cancel_dialog_trip)
                it.cancelPersonName = driver?.name
                it.cancelPersonAvatar = driver?.avatar
                it.cancelPersonAvatarIndex = driver?.avatarIndex ?: 0
                it.cancelPersonScore = driver?.rating
                it.orderTimes = driver?.orderTimes ?: 0
                it.showCancelPersonInfo = driver != null
                it.orderTime = detail.planStartTime
                it.peopleCount = detail.passengerCount
                it.passengerCount = context.getString(R.string.hitch_driver_count, detail.passengerCount)
                it.startAddress = detail.startPosition
                it.endAddress = detail.endPosition
                it.rePublishStartAddress = detail.startPosition
                it.rePublishEndAddress = detail.endPosition
                it.cancelTime = formatTime(detail.cancelTime)
                it.cancelType = detail.cancelType
                it.cancelNegotiableStatus = detail.cancelNegotiableStatus
                it.hasMatched = driver != null
                it.hasPostPay = detail.hasPostPay
                it.packageId = detail.packageId
                it.sysAutoJourneyGuid = detail.autoPreOrderGuid.orEmpty()
                it.planStartTime = detail.planStartTime
                it.instantType = detail.instantType
                it.agentCall = detail.agentCall
            }

        /** The driver's view of a passenger order that was cancelled ([paxJourney], else the first one). */
        @JvmStatic
        @JvmOverloads
        fun formatDriverDetail(context: Context, detail: DriverOrderDetail, paxJourney: DriverPaxJourney? = null): OrderCancelDialogEntity =
            OrderCancelDialogEntity().also {
                val pax = paxJourney ?: detail.paxJourneys?.firstOrNull { p -> p.orderStatus == -1 } ?: detail.paxJourneys?.firstOrNull()
                it.businessType = 2
                it.driverOrderDetail = detail
                it.orderGuid = detail.driverJourneyGuid
                it.passengerOrderId = pax?.passengerJourneyGuid
                it.cancelPaxOrderId = pax?.passengerJourneyGuid
                it.title = context.getString(R.string.hitch_order_cancel_dialog_title_passenger)
                it.tripName = context.getString(R.string.hitch_order_cancel_dialog_trip)
                it.cancelPersonName = pax?.name
                it.cancelPersonAvatar = pax?.avatar
                it.cancelPersonAvatarIndex = pax?.avatarIndex ?: 0
                it.cancelPersonScore = pax?.rating
                it.orderTimes = pax?.orderTimes ?: 0
                it.showCancelPersonInfo = pax != null
                it.orderTime = pax?.planStartTime
                it.peopleCount = pax?.passengerCount ?: 1
                it.passengerCount = context.getString(R.string.hitch_driver_count, pax?.passengerCount ?: 1)
                it.startAddress = pax?.startPosition
                it.endAddress = pax?.endPosition
                it.rePublishStartAddress = detail.startPosition
                it.rePublishEndAddress = detail.endPosition
                it.cancelTime = formatTime(pax?.cancelTime ?: 0L)
                it.cancelType = pax?.cancelType ?: detail.cancelType
                it.cancelReasonTip = pax?.cancelBlameTips
                it.cancelNegotiableStatus = detail.cancelNegotiableStatus
                it.hasMatched = pax != null
                it.registerFailCancel = pax?.registerFailCancel == true
                it.driverEnablePooling = (detail.paxJourneys?.count { p -> p.orderStatus != -1 } ?: 0) > 0
                it.hasPostPay = pax?.hasPostPay ?: 0
            }
    }
}
