/*
 * Handles the confirm-order click on the order preview. It first notifies the preview's callback.
 * It then builds one click event from the preview's order fields and from the text its views show
 * at that moment, and tracks it.
 */
package com.cytavel.express.business.driver.view

import android.widget.TextView
import com.cytavel.express.ubt.Click
import com.cytavel.hiubt.HiUBT
import com.jingyao.freight.R
import kotlin.jvm.functions.Function0

/**
 * 货运详情，点成接
 */
internal class ConfirmOrderAction(private val preView: ExpressDriverOrderPreView) :
    Function0<Unit> {
    override fun invoke() {
        // The callback runs before tracking and is skipped when callBack is null, but the event is
        // still built.
        preView.callBack?.clickConfirmOrder()
        // Pickup time, latest arrival, comments and price come from the on-screen TextViews.
        // advance_payment is 1 only when orderPayType is 2. sub_biz_type is "2" only when
        // subBizType is 101, and driver_source_type is "2" only when type is 214. Otherwise each
        // is "1", including when matchInfo is null.
        Click.drivSenderDetail.putBusinessInfo("confirm_order_source", preView.ubtParams?.get("source_before_reply"))
            .putBusinessInfo("send_city", preView.sendCity)
            .putBusinessInfo("receive_city", preView.receiveCity)
            .putBusinessInfo("send_address", preView.sendAddress)
            .putBusinessInfo("receive_address", preView.receiveAddress)
            .putBusinessInfo("cargo_type", preView.cargoType)
            .putBusinessInfo("cargo_quality", preView.cargoQuality)
            .putBusinessInfo("cargo_photo", preView.cargoPhoto)
            .putBusinessInfo("pickup_time", preView.findViewById<TextView>(R.id.getGoodsTime).text?.toString())
            .putBusinessInfo("estimated_latest_time", preView.findViewById<TextView>(R.id.arriveTime).text?.toString())
            .putBusinessInfo("comments", preView.findViewById<TextView>(R.id.commentContent).text?.toString())
            .putBusinessInfo("price", preView.findViewById<TextView>(R.id.tvAmount).text?.toString())
            .putBusinessInfo("thanks_fee", preView.thanksFee)
            .putBusinessInfo("coupon_price", preView.couponPrice)
            .putBusinessInfo("sender_journey_guid", preView.senderJourneyGuid)
            .putBusinessInfo("driv_journey_guid", preView.drivJourneyGuid)
            .putBusinessInfo("advance_payment", if (preView.orderPayType == 2) 1 else 0)
            .putBusinessInfo(
                "sub_biz_type",
                if (preView.matchInfo?.matchOrder?.subBizType == 101) "2" else "1"
            )
            .putBusinessInfo("driver_source_type", if(preView.matchInfo?.type == 214) "2" else "1")
            ?.let {
                // This is reached only when the chained builder yields a non-null event, so a null
                // result tracks nothing.
                HiUBT.getInstance().track(it)
            }
    }
}
