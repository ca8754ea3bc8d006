/*
 * Opens the coupon info dialog on the passenger confirm screen, then reports a coupon-check click
 * event tagged with the coupon package id.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchOrderCouponInfoDialog
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hiubt.HiUBT

/**
 * orderDetail supplies the dialog content, while detail supplies the tracked id.
 */
internal class CouponInfoClickListener(
    private val orderDetail: PassengerOrderDetail,
    private val activity: HitchOrderDetailPassengerConfirmActivity,
    private val detail: PassengerOrderDetail
) {
    fun invoke() {
        HitchOrderCouponInfoDialog.newInstance(orderDetail.couponInfo)
            .show(activity.supportFragmentManager)

        // A missing coupon or spuId is sent as an empty string. The event is tracked only when
        // putBusinessInfo returns non-null.
        DetailPassengerUbt.Click.CLICK_HITCH_PAX_COUPON_CHECK.putBusinessInfo("coupon_package_id", (detail.couponInfo?.spuId ?: ""))
            ?.let { event -> HiUBT.getInstance().track(event) }
    }
}
