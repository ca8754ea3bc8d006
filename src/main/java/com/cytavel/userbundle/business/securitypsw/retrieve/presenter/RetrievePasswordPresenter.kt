package com.cytavel.userbundle.business.securitypsw.retrieve.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * A forgotten security password, reset after an SMS code to the account's number.
 */
interface RetrievePasswordPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {
        fun showInputError(error: String)
        fun setInputErrorVisible(show: Boolean)
        fun showCountdown(text: String)
        fun resetCodeButton()
        fun finishWithResult(intent: Intent)
    }

    fun getCountdown(): Int
    fun onPasswordChanged(password: String)
    fun sendVerifyCode(mobile: String)
    fun resetPassword(mobile: String, code: String, password: String)
}
