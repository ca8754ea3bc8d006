package com.cytavel.hitch.business.securitycenter.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.securitycenter.model.entity.EmergencyContact

/** Adding an emergency contact: typed in or picked from the phone's contacts. */
interface AddEmergencyContactPresenter : BasePresenter {

    /** The contacts the user has already, to check the new one against. */
    fun setContacts(contacts: ArrayList<EmergencyContact>?)

    fun confirm()

    interface View : BaseView, ErrorMessageView, LoadingView {
        val name: String
        val phone: String
        fun reset()
        fun showToast(content: String)
        fun fillContacts(name: String, phone: String)
    }
}
