package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenter
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.DriverItemAudit

/**
 * Implementers also carry the contract of HitchBaseMapPresenter.
 */
interface HitchDriverMainPresenter : HitchBaseMapPresenter {

    fun describeItemAudit(item: DriverItemAudit): String

    fun onStatusMessage(message: String)

    interface View : HitchBaseMapPresenter.View {

        // audit defaults to null, so callers may pass only the position.
        fun showDriverAudit(position: Int, audit: DriverAudit? = null)

        fun showMessage(message: String)

        fun getAuditStatus(): Int

        fun reloadAudit()

        /** The driver has two cars registered and they do not match: ask which one to keep. */
        fun showTwoCarDialog()

        /** The safety exam is still to be done: the prompt opens [url]. */
        fun showExamRemain(url: String?)

        fun onRefreshRequest()

        /** No certification state could be had: the page starts over from the guide. */
        fun onAuthReset()
    }

}
