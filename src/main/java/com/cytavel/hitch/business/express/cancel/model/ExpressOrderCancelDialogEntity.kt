package com.cytavel.hitch.business.express.cancel.model

import android.content.Context
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.ExpressGoodsInfo
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.jingyao.freight.R
import java.io.Serializable

/**
 * The prompt shown when the platform cancelled an express order: who sees it ([businessType] 1 the sender, 2 the
 * driver), its texts, and what publishing again needs — the order, both ends, the goods and the pickup window, the
 * journey the system already published again ([sysAutoJourneyGuid], empty when none) and, on the driver side, the
 * trip. It is kept as JSON until the prompt can be shown.
 */
class ExpressOrderCancelDialogEntity : Serializable {
    var businessType: Int = 1
    var title: String? = null
    var content: String? = null
    var orderGuid: String? = null
    var passengerOrderId: String? = null
    var driverOrderDetail: DriverOrderDetail? = null
    var sysAutoJourneyGuid: String = ""
    var driverEnablePooling: Boolean = false
    var mpassOrderFlag: Boolean = false
    var rePublishStartAddress: HitchRouteAddr? = null
    var rePublishEndAddress: HitchRouteAddr? = null
    var goodsInfo: ExpressGoodsInfo? = null
    var startPlanStartTime: String? = null
    var endPlanStartTime: String? = null

    companion object {

        /** The driver's prompt for the cancelled passenger [journey] of the trip [detail]. */
        @JvmStatic
        fun formatDriverDetail(context: Context, detail: DriverOrderDetail, journey: DriverPaxJourney) =
            ExpressOrderCancelDialogEntity().also {
                it.businessType = 2
                it.title = context.getString(R.string.hitch_express_platform_cancel_title)
                it.content = context.getString(R.string.hitch_express_platform_cancel_driver_content)
                it.orderGuid = journey.passengerJourneyGuid
                it.passengerOrderId = journey.passengerJourneyGuid
                it.driverOrderDetail = detail
                it.driverEnablePooling = (detail.paxJourneys?.size ?: 0) > 1
                it.rePublishStartAddress = detail.startPosition
                it.rePublishEndAddress = detail.endPosition
                it.goodsInfo = journey.goodsInfo
                it.startPlanStartTime = journey.localStartPlanStartTime
                it.endPlanStartTime = journey.localEndPlanStartTime
            }

        /** The sender's prompt for the cancelled order [detail]. */
        @JvmStatic
        fun formatPassengerDetail(context: Context, detail: PassengerOrderDetail) =
            ExpressOrderCancelDialogEntity().also {
                it.businessType = 1
                it.title = context.getString(R.string.hitch_express_platform_cancel_title)
                it.content = context.getString(R.string.hitch_express_platform_cancel_pax_content)
                it.orderGuid = detail.orderGuid
                it.passengerOrderId = detail.orderGuid
                it.sysAutoJourneyGuid = detail.autoPreOrderGuid.orEmpty()
                it.rePublishStartAddress = detail.startPosition
                it.rePublishEndAddress = detail.endPosition
                it.goodsInfo = detail.goodsInfo
                it.startPlanStartTime = detail.startPlanStartTime
                it.endPlanStartTime = detail.endPlanStartTime
            }
    }
}
