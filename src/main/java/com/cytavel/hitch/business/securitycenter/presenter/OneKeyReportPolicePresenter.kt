package com.cytavel.hitch.business.securitycenter.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.securitycenter.model.entity.EmergencyContact
import kotlin.Pair

interface OneKeyReportPolicePresenter : BasePresenter {

    override fun onResume()

    override fun onDestroy()

    /**
     * Dialog entries differ depending on whether the police option is included.
     */
    fun getDialogOptions(addUbt: Boolean): Array<Pair<String, String>>

    /** Fills the page: trip info, emergency contacts and the current position. */
    fun init()

    /**
     * Suspending, so it must be called from a coroutine.
     */
    suspend fun refreshEmergencyContact()

    /** The trip info of the passenger's latest journey (entry from the home page). */
    fun getLatestPaxJourney()

    /** Looks up the current position and shows it. */
    fun getCurrentPosi()

    /** Sends the report, from where and about which order, to the emergency contacts. */
    fun sendEmergencySMS()

    /** Dials 110 and tells the order's service. */
    fun callPolice()

    /**
     * The view also shows loading and error messages through its parent interfaces.
     */
    interface View : ErrorMessageView, LoadingView {

        fun showPhoneNumber(str: String)

        fun showEmergencyContacts(contacts: List<EmergencyContact>?)

        fun showCurrentPosition(position: String)

        fun onViewReset()

        fun setSubmitEnabled(enabled: Boolean)

        fun showMessage(msg: String)

    }

}
