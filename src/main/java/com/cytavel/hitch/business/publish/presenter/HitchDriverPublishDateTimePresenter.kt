package com.cytavel.hitch.business.publish.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/** The departure time picker of a driver's route: whether the time picked can be published. */
interface HitchDriverPublishDateTimePresenter : BasePresenter {

    /** Checks departure [date] ("yyyy-MM-dd HH:mm") against the driver's other routes ([driverJourneyGuid]: the route being changed, left out). */
    fun checkConflict(date: String, driverJourneyGuid: String?)

    interface View {
        /** Confirm can be pressed, or not with [errorMsg] telling why. */
        fun setConfirmEnable(enable: Boolean, errorMsg: String)
    }
}
