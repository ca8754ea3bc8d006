package com.cytavel.hitch.business.securitycenter.presenter

import com.amap.api.maps.model.LatLng
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.CallPoliceRequest
import kotlinx.coroutines.CoroutineScope

/**
 * The report of the one-key police page to the safety desk, which texts the emergency contacts:
 * who calls ([phone], [userName], both encrypted, and their [role]), from where (the presenter's
 * last address and [latLng]) and about which order. A refusal is shown on the page.
 */
internal fun sendSmsBlock(
    phone: String,
    presenter: OneKeyReportPolicePresenterImpl,
    userName: String,
    orderStatus: String,
    role: String,
    orderGuid: String,
    latLng: LatLng?
): suspend CoroutineScope.() -> Unit = {
    val response = SCRepo.callPolice(
        CallPoliceRequest(
            userPhone = phone,
            location = presenter.currentAddress,
            userName = userName,
            userOrderStatusDesc = orderStatus,
            leaderTypeDesc = role,
            userOrderGuid = orderGuid,
            source = SecurityCenterStarter.PRODUCT_HITCH,
            longitude = latLng?.longitude?.toString() ?: "",
            latitude = latLng?.latitude?.toString() ?: ""
        )
    )
    if (!response.isSuccess) presenter.view.showMessage(response.msg ?: "")
}

/** Tells the service of the passenger's order that the police were dialled from it (type 1: by phone). */
internal fun callPoliceBlock(detail: PassengerOrderDetail): suspend CoroutineScope.() -> Unit = {
    SCRepo.notifyCallPolice(detail.orderGuid, 1, SecurityCenterStarter.PRODUCT_HITCH)
}
