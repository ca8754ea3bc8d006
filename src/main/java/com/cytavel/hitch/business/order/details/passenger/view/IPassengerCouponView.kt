package com.cytavel.hitch.business.order.details.passenger.view

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail

/** The coupon row of the confirm-and-pay page (two looks share it). */
interface IPassengerCouponView {
    fun isChecked(): Boolean

    fun setChecked(isChecked: Boolean)

    fun setCouponInfo(
        orderDetail: PassengerOrderDetail,
        checkCallBack: ((Boolean) -> Unit)?,
        showDetailCallback: (() -> Unit)?
    )
}
