package com.cytavel.userbundle.business.login.quicklogin.presenter

import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo

/**
 * Carrier one-tap login with the number the carrier reports, plus the way over to the SMS login.
 */
interface QuickLoginPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {
        fun showLoginProblems(loginProblems: MutableList<ProblemInfo>)
        fun setLoginEnabled(enabled: Boolean)
        fun setProtocolCheckIcon(resId: Int)
    }

    fun attach(context: Context)
    fun handleArguments(arguments: Bundle)
    fun getOperatorProtocolName(operatorType: String): String
    fun openOperatorProtocol(operatorType: String)
    fun openLegalItems()
    fun switchProtocolCheck()
    fun quickLogin(phone: String, operatorType: String?)
    fun aliPayLogin()
    fun changeLoginType()
    fun loadLoginProblems()
    fun close()
    fun release()
}
