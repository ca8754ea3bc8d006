package com.cytavel.express.business.driver.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

/** The driver's side of a parcel order: the steps from reaching the sender to handing the parcel over. */
interface ExpressDriverOrderDetailPresenter : BasePresenter {

    fun setDriverOrderDetail(detail: DriverOrderDetail?)
    fun getDriverOrderDetail(): DriverOrderDetail?
    fun setCurrentPaxJourney(journey: DriverPaxJourney?)
    fun getCurrentPaxJourney(): DriverPaxJourney?
    fun setMatchDriverInfo(info: MatchDriverInfo?)
    fun getMatchDriverInfo(): MatchDriverInfo?
    /** The driver's place, sent with each step. */
    fun setCurrentAddr(addr: HitchRouteAddr?)
    fun setPlanTime(planTime: String)

    fun updatePlanTime()
    suspend fun arriveStart()
    suspend fun confirmGetOnCar()
    suspend fun arriveDest()
    /** Finishes an order that needs no hand-over code. */
    suspend fun finishGoodsOrderDirectly()
    fun fetchPassengerPhone()
    fun checkExpenses()
    fun preCheckExpense()
    suspend fun gotoEditAuthInfo()
    fun openPreOrderChat()

    interface View : BaseView, ErrorMessageView, LoadingView {
        /** The order moved on (a step was done). */
        fun onOrderChanged()
        fun onOrderRefreshNeeded()
        fun onArriveDestSuccess()
        fun onCallPassengerFailed()
        fun showAuthFailedDialog(code: Int, errorMsg: String)
        fun showSafeAuthLoading()
        fun hideSafeAuthLoading()
    }
}
