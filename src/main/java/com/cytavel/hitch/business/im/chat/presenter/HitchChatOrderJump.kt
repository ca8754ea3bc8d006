/*
 * Sends a tap on an order card in chat to a screen, chosen by bizType, by the viewer's side (1
 * passenger, 2 driver), by the running app's package name and by order status. Status 10 leads to
 * order creation or a pre-order page, while statuses above 10 or equal to -1 lead to detail pages.
 * Any other mix, or a missing id or status the branch needs, returns without doing anything and
 * without an error. Screens open in one of three ways: by an explicit Intent to
 * HitchSchemeActivity carrying a link Uri, by helper start methods, or through HelloRouter with a
 * Uri built from the router map.
 */
package com.cytavel.hitch.business.im.chat.presenter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.blankj.utilcode.util.AppUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.express.business.config.ExpressConstantConfig
import com.cytavel.hitch.business.im.chat.model.entity.ImDriverJourneyInfoMessage
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.scheme.HitchSchemeActivity
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRouterRegister

/**
 * activity is the context for every screen launched below.
 */
class HitchChatOrderJump(val activity: Activity, val coroutine: CoroutineSupport) {
    companion object {
        //订单详情来源值
        const val ORDER_DETAIL_SOURCE = 6
        const val FREIGHT_REQUEST_CODE = 0x4D
    }

    /**
     * The ids and statuses default to null so callers pass only what the card has; each branch
     * checks just the values it uses and returns early if one is missing.
     */
    fun jumpToOrder(
        bizType: Int,
        side: Int,
        passengerId: String? = null,
        passengerStatus: Int? = null,
        driverId: String? = null,
        driverStatus: Int? = null,
        subBizType: Int? = null
    ) {
        // bizType 1 does anything only in the com.example.easybike package; bizType 2 branches
        // first by side and then by package.
        when (bizType) {
            1 -> {
                if (AppUtils.getAppPackageName() == "com.example.easybike") {
                    when (side) {
                        1 -> {  //乘客
                            if (passengerId.isNullOrEmpty()) return
                            // A null status returns here; statuses 0–9 or below -1 match no
                            // branch, so, for example, status 5 does nothing.
                            passengerStatus ?: return
                            when {
                                // Status 10 sends a create-order message instead of opening a
                                // page; biz carries bizType, which is 1 in this branch.
                                passengerStatus == 10 -> {  //去下单页面
                                    HitchMatchPaxManager.sendCreateOrderMessage(
                                        activity,
                                        passengerId,
                                        biz = bizType
                                    )
                                }
                                // Statuses above 10 and exactly -1 open the same passenger detail
                                // page with source 6.
                                passengerStatus > 10 -> { //乘客订单详情页
                                    HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                                        activity, passengerId, passengerStatus,
                                        ORDER_DETAIL_SOURCE
                                    )
                                }
                                passengerStatus == -1 -> {  //乘客订单详情页
                                    HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                                        activity, passengerId, passengerStatus,
                                        ORDER_DETAIL_SOURCE
                                    )
                                }
                            }
                        }
                        2 -> {  //车主
                            // On this side the ids are checked inside each status branch, so a
                            // null status returns before any id is looked at.
                            driverStatus ?: return
                            when {
                                driverStatus == 10 -> {
                                    if (passengerId.isNullOrEmpty()) return
                                    if (driverId.isNullOrEmpty()) return
                                    val intent = Intent(
                                        activity,
                                        HitchSchemeActivity::class.java
                                    ).apply {
                                        // The ids go into the query string as given, and from=23
                                        // is passed as the entry source.
                                        data = Uri.parse("example://app.example/hitch_details?passengerOrderId=${passengerId}&driverOrderId=${driverId}&from=23")
                                    }
                                    activity.startActivity(intent)
                                }
                                // Statuses above 10 and -1 share the driver detail screen:
                                // driverStatus 20 with both ids opens it, while an empty driverId
                                // returns.
                                driverStatus > 10 -> {  //车主订单详情页
                                    if (passengerId.isNullOrEmpty()) return
                                    if (driverId.isNullOrEmpty()) return
                                    HitchOrderDetailDriverActivity.start(
                                        activity, passengerId, driverId, ORDER_DETAIL_SOURCE
                                    )
                                }
                                driverStatus == -1 -> {  //车主订单详情页
                                    if (passengerId.isNullOrEmpty()) return
                                    if (driverId.isNullOrEmpty()) return
                                    HitchOrderDetailDriverActivity.start(
                                        activity, passengerId, driverId, ORDER_DETAIL_SOURCE
                                    )
                                }
                            }
                        }
                    }
                }
            }
            2 -> {
                when (side) {
                    1 -> {
                        // The passenger side of bizType 2 needs only passengerId and does not look
                        // at any status.
                        if (AppUtils.getAppPackageName() == "com.example.easybike") {
                            if (!passengerId.isNullOrEmpty()) {
                                ExpressConstantConfig.start(activity, passengerId)
                            }
                        }
                    }
                    2 -> {
                        when (AppUtils.getAppPackageName()) {
                            "com.example.freight" -> {
                                when {
                                    // driverStatus is tested first, so driverStatus 20 with
                                    // passengerStatus 10 takes this path. The status-10 branch
                                    // runs only when driverStatus is null, is 0–10, or is below
                                    // -1.
                                    driverStatus != null && (driverStatus > 10 || driverStatus == -1) -> {
                                        if (passengerId.isNullOrEmpty()) return
                                        if (driverId.isNullOrEmpty()) return
                                        // The route may be null, which hits ?: return. A blank
                                        // scheme or host returns from jumpToOrder itself, because
                                        // the return inside the inline let is non-local. Either
                                        // way nothing opens.
                                        val uri = HelloRouterRegister.getRouterMap().getFreightCarOwnerOrderDetail()?.let {
                                            if (TextUtils.isEmpty(it.scheme) || TextUtils.isEmpty(it.host)) return
                                            Uri.Builder()
                                                    .scheme(it.scheme)
                                                    .authority(it.host)
                                                    .path("/freight/driver/after/orderdetail")
                                                    .appendQueryParameter("passengerJourneyGuid", passengerId)
                                                    .appendQueryParameter("driverJourneyGuid", driverId)
                                                    .appendQueryParameter("subBizType", subBizType?.toString() ?: "")
                                                    .appendQueryParameter("from", "23")
                                                    .build()
                                        } ?: return
                                        // HelloRouter opens the screen from the built Uri's string
                                        // form.
                                        HelloRouter.build(activity, uri.toString()).start()
                                    }
                                    passengerStatus != null && passengerStatus == 10 -> {
                                        if (passengerId.isNullOrEmpty()) return
                                        val uri = HelloRouterRegister.getRouterMap().getFreightCarOwnerOrderDetail()?.let {
                                            if (TextUtils.isEmpty(it.scheme) || TextUtils.isEmpty(it.host)) return
                                            Uri.Builder()
                                                .scheme(it.scheme)
                                                .authority(it.host)
                                                .path("/freight/driver/pre/orderdetail")
                                                .appendQueryParameter("passengerJourneyId", passengerId)
                                                .appendQueryParameter("subBizType", subBizType?.toString() ?: "")
                                                .appendQueryParameter("from", "23")
                                                .build()
                                        } ?: return
                                        HelloRouter.build(activity, uri.toString()).start()
                                    }
                                }
                            }
                            "com.example.easybike" -> {
                                // In this package the driver side of bizType 2 acts only when
                                // subBizType is 100; for any other value, or null, nothing
                                // happens.
                                if (subBizType != null && subBizType == 100) {
                                    when {
                                        // The same order as in the freight branch applies: a
                                        // driver status above 10 or equal to -1 wins over
                                        // passengerStatus 10.
                                        driverStatus != null && (driverStatus > 10 || driverStatus == -1) -> {
                                            if (passengerId.isNullOrEmpty()) return
                                            if (driverId.isNullOrEmpty()) return
                                            HitchOrderDetailDriverActivity.start(
                                                activity, passengerId, driverId, ORDER_DETAIL_SOURCE
                                            )
                                        }
                                        passengerStatus != null && passengerStatus == 10 -> {
                                            if (passengerId.isNullOrEmpty()) return
                                            val intent = Intent(
                                                activity,
                                                HitchSchemeActivity::class.java
                                            ).apply {
                                                // Unlike the bizType 1 link, this one has no
                                                // driverOrderId, so only passengerId must be
                                                // present.
                                                data = Uri.parse("example://app.example/hitch_details?passengerOrderId=${passengerId}&from=23")
                                            }
                                            activity.startActivity(intent)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** A driver's route card in the chat: opens the passengers that match the route. */
    fun openDriverJourney(journey: ImDriverJourneyInfoMessage) {
        // Only the journey's driverJourneyGuid is passed on, as the driverJourneyId argument.
        HitchMatchDriverActivity.start(activity, driverJourneyId = journey.driverJourneyGuid)
    }
}
