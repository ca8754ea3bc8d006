package com.cytavel.hitch.business.home.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress

/** The driver-mode card of the platform home: where the driver sets off and where to, leading to publishing. */
interface DriverModePublishPresenter : BasePresenter {

    /** Finds where the driver is and shows it as the start. */
    fun loadStartAddress()

    fun getStartAddress(): HitchRouteAddress?

    /** Lets the driver pick another start. */
    fun selectStartAddress()

    /** Lets the driver pick the destination; the pick opens the journey's publishing. */
    fun selectEndAddress()

    interface View {
        fun showError(error: String?)

        /** [isNotOpenTipShow]: the hitch service does not run at the start. */
        fun showStartAddrTxt(startAddr: String, isNotOpenTipShow: Boolean)
    }
}
