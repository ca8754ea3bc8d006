package com.cytavel.userbundle.business.account.add.ali.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * Binding an Alipay account as payout account (after Alipay authorized it when required).
 */
interface UserAddAliAccountPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, LoadingMessageView, LoadingView, MessageView {
        fun setUserName(name: String)
        fun setConfirmEnabled(isEnable: Boolean)
        fun setAliAccount(account: String?)
        fun finishAffinity()
    }

    fun handleIntent(intent: Intent)
    fun confirmAccount(account: String, name: String)
}
