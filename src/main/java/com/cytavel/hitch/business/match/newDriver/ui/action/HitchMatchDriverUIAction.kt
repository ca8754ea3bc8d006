package com.cytavel.hitch.business.match.newDriver.ui.action

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.mvi.core.UIAction

/** Actions of the new driver matching page as a whole. */
sealed class HitchMatchDriverUIAction : UIAction {
    /** The driver is not allowed to take orders: explain why. */
    object ShowNoticeDialogAction : HitchMatchDriverUIAction()
    object UpdatePassengerCountAction : HitchMatchDriverUIAction()
    object InitHeaderDataAction : HitchMatchDriverUIAction()

    /** The driver's trip as the list answered it, for the page header. */
    data class SetDriverHeaderDataAction(
        val startTime: String,
        val startAddr: HitchRouteAddr?,
        val endAddr: HitchRouteAddr?,
        val passengerNumber: Int,
        val freeSeat: Int,
        val plateNum: String?,
        val modelName: String?,
        val color: String?,
        val tip: String?
    ) : HitchMatchDriverUIAction()
}
