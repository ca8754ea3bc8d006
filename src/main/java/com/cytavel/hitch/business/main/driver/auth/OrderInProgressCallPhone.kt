/*
 * Places a phone call to a passenger from an in-progress order. It logs the click, then dials the
 * order's own mobile number if there is one. Otherwise it fetches a virtual number, saves it on
 * the view model and dials that. Before either call, unread state is marked when the unread
 * virtual-number count is nonzero, and the call is recorded.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.driver.model.entity.PaxOrder
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.magiccube.utils.isNotNullOrEmpty
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate

private suspend fun HitchDriverAuthSuccessFragmentNew.callPhone(order: PaxOrder) {

    HitchUbt.trackClick(
        HitchClickUbtLogValues.CLICK_HITCH_PHONECALL_PENDING_JOURNEY,
        "user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""),
        "order_status" to order.orderStatus.toString()
    )

    // Returns before any dialing or network request if the fragment has no host activity.
    val activity = this@callPhone.activity ?: return

    //先尝试直接拨打
    if (!TextUtils.isEmpty(order.mobilePhone)) {
        if (order.unreadInfo != null && order.unreadInfo!!.unreadVirtualNumber != 0) {
            orderInProgressVM.markUnread(order)
        }
        orderInProgressVM.recordCall(order)
        VehicleSystemActivityDelegate.callPhone(
            activity,
            order.mobilePhone
        )
        return
    }

    //尝试获取虚拟号码
    showLoading()
    // The loading indicator is hidden whether this request succeeds or fails.
    val response = HitchCommonRepo.getVirtualMobile(order.passengerJourneyGuid, 2)
    hideLoading()

    if (!response.isSuccess) {
        // The error UI waits until the fragment is resumed, because the request may finish while
        // the fragment is in the background.
        lifecycleScope.launchWhenResumed {
            onCallPhoneFailed(response)
        }
        return
    }
    val mobile = response.data
    if (!mobile.isNotNullOrEmpty()) {
        lifecycleScope.launchWhenResumed {
            onVirtualPhoneError()
        }
        return
    }

    orderInProgressVM.saveVirtualMobile(
        order.driverJourneyGuid,
        order.passengerJourneyGuid,
        mobile
    )

    if (order.unreadInfo != null && order.unreadInfo!!.unreadVirtualNumber != 0) {
        orderInProgressVM.markUnread(order)
    }
    orderInProgressVM.recordCall(order)

    VehicleSystemActivityDelegate.callPhone(
        activity,
        mobile
    )
}
