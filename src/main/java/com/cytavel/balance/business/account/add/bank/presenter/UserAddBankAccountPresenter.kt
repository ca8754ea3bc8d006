/*
 * Declares the contract between the add-bank-account screen and its presenter. The nested View
 * lists the callbacks the presenter drives, on top of the shared loading and message views. The
 * outer methods are the setup and user actions the screen forwards to the presenter.
 */
package com.cytavel.balance.business.account.add.bank.presenter

import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface UserAddBankAccountPresenter : BasePresenter {
    interface View : ErrorMessageView, LoadingMessageView, LoadingView, MessageView {
        fun setProtocolCheckIcon(iconRes: Int)
        fun showUserInfo(name: String, idCard: String)
        fun finish()
        fun finishAffinity()
    }

    fun toggleProtocolCheck()

    fun parseIntent(intent: Intent)

    fun submitAccount(bankAccount: String?)

    fun openProtocol()
}
