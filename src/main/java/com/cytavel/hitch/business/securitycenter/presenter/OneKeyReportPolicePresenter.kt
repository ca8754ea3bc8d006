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
    fun getDialogOptions(hasPolice: Boolean): Array<Pair<String, String>>

    fun confirmReport()

    /**
     * Suspending, so it must be called from a coroutine.
     */
    suspend fun reportPolice()

    fun cancelReport()

    fun dialPolice()

    /**
     * The view also shows loading and error messages through its parent interfaces.
     */
    interface View : ErrorMessageView, LoadingView {

        fun showPhoneNumber(str: String)

        fun showEmergencyContacts(contacts: MutableList<EmergencyContact>)

        fun setSubmitEnabled(enabled: Boolean)

        fun showMessage(msg: String)

    }

}
