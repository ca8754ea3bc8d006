package com.cytavel.hitch.wmrouter

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDriverInfo
import com.cytavel.vehicleplatform.model.VehicleAddress

/*
 * The passenger order and its places as the chat pages of other modules carry them
 * (routerprotocol's HitchImPaxOrderDetail).
 */

/** The place as the chat carries it; no place gives none. */
fun HitchRouteAddr?.toImPosition(): VehicleAddress? = this?.let { addr ->
    VehicleAddress().apply {
        lon = addr.lon
        lat = addr.lat
        cityCode = addr.cityCode
        cityName = addr.cityName
        adCode = addr.adCode
        shortAddr = addr.shortAddr
        longAddr = addr.longAddr
    }
}

/** The order the chat is about; no detail gives an empty one. */
fun PassengerOrderDetail?.toImPaxOrderDetail(): HitchImPaxOrderDetail = HitchImPaxOrderDetail().also { im ->
    val detail = this ?: return@also
    im.orderGuid = detail.orderGuid
    im.status = detail.status
    im.journeyType = detail.journeyType
    im.planStartTime = detail.planStartTime
    im.startPlanStartTime = detail.startPlanStartTime
    im.endPlanStartTime = detail.endPlanStartTime
    im.startPosition = detail.startPosition.toImPosition()
    im.endPosition = detail.endPosition.toImPosition()
    im.hasPostPay = detail.hasPostPay
    im.hasPayPostOrder = detail.hasPayPostOrder
    im.driverInfo = detail.driverInfo?.let { driver ->
        HitchImPaxOrderDriverInfo().apply {
            driverId = driver.driverId
            driverGuid = driver.driverGuid
        }
    }
}

fun PassengerOrderDetail?.toPaxOrderDetail(): HitchImPaxOrderDetail = toImPaxOrderDetail()

@JvmName("transformPaxOrderDetailOf")
fun PassengerOrderDetail.transformPaxOrderDetail(): HitchImPaxOrderDetail = toImPaxOrderDetail()

fun transformPaxOrderDetail(detail: PassengerOrderDetail?): HitchImPaxOrderDetail = detail.toImPaxOrderDetail()
