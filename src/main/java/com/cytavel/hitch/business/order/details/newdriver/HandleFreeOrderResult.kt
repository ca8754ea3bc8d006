/*
 * Reacts to a finished free-order request. It dismisses the confirm dialog first, then shows
 * either success or the resource's failure message. It then reloads driver data and sends a click
 * tracking event.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverFreeOrderConfirmDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicle.aac.Resource

/**
 * 处理免手续费的结果
 * */
internal suspend fun HitchDriverOrderDetailAfterFragment.handleFreeOrderResult(
    confirmDialog: HitchDriverFreeOrderConfirmDialog,
    amount: Int,
    driverOrderAmount: Int,
    resource: Resource<Any>
) {
    confirmDialog.dismiss()
    if (resource is Resource.Success) {
        freeOrderSuccess(amount)
    } else {
        freeOrderFailure(resource.message)
    }
    // Runs after both branches, so driver data is refreshed after success and failure alike.
    initDriverData()
    // 按返回码映射埋点上报的结果
    val freeResult = when (resource.code) {
        0 -> "1"
        651 -> "2"
        // Any other code reports an empty free_result.
        652 -> "3"
        else -> ""
    }
    HitchUbt.trackClickHash(
        HitchClickUbtLogValues.CLICK_HITCH_FREEFEE_SECONDCONFIRM,
        getPresenter().getFreeOrderUbtParams().apply {
            put("driv_order_amount", driverOrderAmount.toString())
            put("value_freefee", amount.toString())
            put("free_result", freeResult)
        }
    )
}
