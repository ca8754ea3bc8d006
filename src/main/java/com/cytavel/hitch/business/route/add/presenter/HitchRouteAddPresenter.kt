package com.cytavel.hitch.business.route.add.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import kotlinx.coroutines.CoroutineScope

/** Adds the commute (home to company in the morning, back in the evening) as two common routes. */
interface HitchRouteAddPresenter : BasePresenter {

    /** The scope the page's address searches run in (ends with the presenter). */
    val scope: CoroutineScope

    /** Starts the presenter outside a page's lifecycle (in a list item): loads the saved home and company. */
    fun start()

    /** Loads the user's saved home and company addresses into the page. */
    fun loadAddresses()

    fun getHomeAddr(): SearchHisInfo?

    fun getCompanyAddr(): SearchHisInfo?

    /** The user was sent to sign in before saving; the addresses load again once they are back signed in. */
    fun setLoginPending(pending: Boolean)

    /** Saves the morning and the evening route (either may be null) from the route-add page. */
    fun submitRoutes(isPassenger: Boolean, routes: Pair<HitchRoute?, HitchRoute?>)

    /** Saves the two routes from the driver home's card; [showLoading] shows the card's loading meanwhile. */
    fun addRoute(isPassenger: Boolean, routes: Pair<HitchRoute?, HitchRoute?>, showLoading: Boolean)

    interface View : LoadingView, ErrorMessageView {
        fun showHomeAddr(homeAddr: HitchRouteAddress)

        fun showCompanyAddr(companyAddr: HitchRouteAddress)

        fun onAddSuccess()

        /** Saving failed; [needFinish] when part of it was saved already, so the page should not be sent again. */
        fun onAddFailed(needFinish: Boolean)
    }
}
