package com.cytavel.hitch.business.order.details.newdriver

interface IHitchDriverMapOrderDetail {

    /**
     * With defaults, the update is not animated and uses offset 0.
     */
    fun updateSettingBottomMargin(animate: Boolean = false, offset: Int = 0)

    fun resetBottomMargin()

    fun getBottomMargin(): Int

    /** The passenger trip on the map panel moved to another status. */
    fun onOrderStatusChanged()

    /** The status of the passenger trip the page shows. */
    fun getOrderStatus(): Int
}
