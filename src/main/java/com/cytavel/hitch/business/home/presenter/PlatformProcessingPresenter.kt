package com.cytavel.hitch.business.home.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo

/** The passenger's trips in progress on the platform home. */
interface PlatformProcessingPresenter : BasePresenter {

    /** Loads the trips in progress (none for a signed-out user). */
    fun loadData()

    interface View {
        fun showProcessList(serverList: List<PassengerProcessingInfo>)
    }
}
