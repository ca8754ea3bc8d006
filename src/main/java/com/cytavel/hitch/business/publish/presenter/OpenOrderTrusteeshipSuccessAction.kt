package com.cytavel.hitch.business.publish.presenter

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog

/**
 * After the driver's face was verified: hands route [orderNo]'s orders to trusteeship on
 * [condition] again and, when the server agrees, closes the sheet and opens the route's matching list.
 */
internal suspend fun OpenOrderTrusteeshipSuccessAction(
    presenter: HitchPublishDriverPresenterImpl,
    detail: DriverOrderDetail,
    orderNo: String,
    condition: OrderTrusteeshipCondition,
    dialog: OrderTrusteeshipDialog?,
    callback: OrderTrusteeshipDialog.LoadingStatusCallback
) {
    callback.callback(1)
    val response = HitchDriverRepo.openOrderTrusteeship(
        orderNo, condition.acceptTime, condition.acceptStartTime, condition.acceptEndTime,
        condition.startDistance, condition.endDistance, condition.hitchRate, condition.poolType, condition.highWayFee
    )
    if (response.isSuccess) {
        callback.callback(0)
        dialog?.dismiss()
        presenter.openMatchList(detail)
    } else {
        callback.callback(-1)
        presenter.view.showError(response.msg ?: "")
    }
}
