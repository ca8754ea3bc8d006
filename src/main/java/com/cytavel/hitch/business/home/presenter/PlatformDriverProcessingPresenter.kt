package com.cytavel.hitch.business.home.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo

/** The driver's trips in progress on the platform home. */
interface PlatformDriverProcessingPresenter : BasePresenter {

    /** Loads the trips in progress (none for a signed-out user). */
    fun loadData()

    interface View {
        fun showProcessList(serverList: List<DriverProcessingInfo>)
    }
}
