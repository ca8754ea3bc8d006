package com.cytavel.hitch.business.route.manager.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.model.entity.HitchRoute

/** The list of the user's common routes. */
interface HitchRouteManagerPresenter : BasePresenter {

    /** Whose routes the page shows (the passenger's or the driver's); loads them. */
    fun setPassenger(isPassenger: Boolean)

    interface View {
        fun showRoutes(routeList: List<HitchRoute>)

        /** The add button shows while the user may add another route. */
        fun setAddRouteVisible(visible: Boolean)
    }
}
