package com.cytavel.userbundle.business.account.add.bank.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * Binding a bank card as payout account; it must belong to the verified holder.
 */
interface UserAddBankAccountPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {
        fun showUserInfo(name: String?, idCard: String?)
        fun setProtocolCheckIcon(resId: Int)
        fun finishAffinity()
    }

    fun parseIntent(intent: Intent)
    fun toggleProtocol()
    fun onSubmit(cardNo: String?)
    fun openAgreement()
}
