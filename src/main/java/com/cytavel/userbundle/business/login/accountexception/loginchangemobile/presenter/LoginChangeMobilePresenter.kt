package com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * Moving a retrieved account to a new mobile number: a code to the new number, then the change,
 * which also logs the user in.
 */
interface LoginChangeMobilePresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {
        fun showCountdown(text: String)
        fun resetCodeButton()
    }

    fun handleIntent(intent: Intent)
    fun getCountdown(): Int
    fun sendCode(mobile: String)
    fun changeMobile(mobile: String, code: String)
}
