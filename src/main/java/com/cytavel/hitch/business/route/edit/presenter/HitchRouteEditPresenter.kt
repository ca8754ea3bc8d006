package com.cytavel.hitch.business.route.edit.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress

/** Adds, changes or deletes one common route. */
interface HitchRouteEditPresenter : BasePresenter {

    /** How the page was opened (HitchRouteEditActivity.ENTRANCE_*). */
    fun setEntrance(entrance: Int)

    fun addRoute(isPassenger: Boolean, route: HitchRoute)

    fun updateRoute(isPassenger: Boolean, route: HitchRoute)

    fun deleteRoute(isPassenger: Boolean, journeyId: Long)

    interface View {
        /** The start the page suggests for a new route (where the user is). */
        fun showAddress(addr: HitchRouteAddress)

        fun onAddSuccess()

        fun onUpdateSuccess()

        fun onDeleteSuccess()
    }
}
