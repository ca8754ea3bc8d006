package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.main.driver.model.entity.AuditFailedReason
import com.cytavel.hitch.business.main.driver.model.entity.ModelName

/** The page telling a driver why the certification failed, and the way to apply again. */
interface HitchDriverAuthFailPresenter : BasePresenter {

    /** Loads the driver's certification state. */
    fun loadData()

    interface View {
        /** Clears what the page shows before a new load. */
        fun onReset()

        /** The parts that failed with their reasons, the checked items, and which page mends them. */
        fun onAuditFaliedShow(failedReasons: List<AuditFailedReason>, reasons: List<ModelName>?, permit: String?)
    }
}
