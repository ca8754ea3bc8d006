/*
 * Opens the screen for an express order when its row in the order list is tapped, and ignores
 * every other click event. It reads the user type, status and journey ids from the click
 * parameters. User type 1 goes through HelloRouter to the sender's match or order page. User type
 * 2 goes straight to the driver match or order detail activity.
 */
package com.cytavel.express.wmrouter

import android.content.Context
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.express.ExpressModule
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.orderlist.inter.OrderAction
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent

class ExpressOrderListAction : OrderAction {
    override val bizCode = ExpressModule.ORDER_TYPE


    override fun doAction(mContext: Context, from: OrderClickEvent, params: Map<String, Any>) {
        if (from == OrderClickEvent.ITEM_CLICK) {
            var pType = 0
            var status = 0
            var passengerJourneyGuid = ""
            var driverJourneyId = ""
            // The casts run in order and stop at the first failure, so later values keep their
            // defaults. For example, a missing userType leaves pType at 0, which matches no
            // branch, so nothing opens.
            try {
                pType = params["userType"] as Int
                status = params["status"] as Int
                passengerJourneyGuid = params["passengerJourneyGuid"] as String
                driverJourneyId = params["driverJourneyId"] as String
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            when (pType) {
                1 -> {
                    val routerUrl: String
                    // Status 10 picks the match page, and any other status picks the order page.
                    if (status == 10) {
                        // 待匹配跳状态页面
                        routerUrl = "/express/sender/match"
                    } else {
                        routerUrl = "/express/sender/order"
                    }
                    val builder = HelloRouter.build(mContext, routerUrl)
                            .putExtra("param_order_guid", passengerJourneyGuid)
                    // Only the order page gets source "3", while the match page receives just the
                    // order guid.
                    if (status != 10)
                        builder.putExtra("source", "3")
                    builder.start()
                }
                2 -> {
                    // With status 10 the driver match screen needs only the driver journey id.
                    // Otherwise the details screen gets both ids and 203.
                    if (status == 10) {
                        HitchMatchDriverActivity.start(mContext, driverJourneyId);
                    } else {
                        HitchOrderDetailDriverActivity.openOrderDetail(mContext, passengerJourneyGuid, driverJourneyId, 203);
                    }
                }
            }
        }
    }
}
