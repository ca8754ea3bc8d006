package com.cytavel.hitch.business.main.passenger.view

import com.cytavel.hitch.business.main.common.view.HitchProcessingOrderDialog
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo

/** The passenger home's sheet of its orders in progress (the common sheet, opened from the new home). */
class HitchProcessingOrderDialogNew : HitchProcessingOrderDialog() {

    companion object {
        @JvmStatic
        fun newInstance(orders: ArrayList<PassengerProcessingInfo>, entrance: Int) = HitchProcessingOrderDialogNew().apply {
            arguments = argumentsOf(orders, entrance)
        }
    }
}
