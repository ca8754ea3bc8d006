/*
 * Defines the contract between the add-account screen and its presenter. The activity forwards its
 * launch intent and the submitted field text. The presenter answers through the View callbacks to
 * show the name, prefill the account, enable the confirm button, or close the screen with finish
 * or finishAffinity.
 */
package com.cytavel.balance.business.account.add.ali.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface UserAddAliAccountPresenter: BasePresenter {

    fun onIntent(intent: Intent)

    fun submitAccount(aliAccount: String?, userName: String?)

    interface View: ErrorMessageView, LoadingMessageView, LoadingView, MessageView {
        fun onEmpty()

        fun showUserName(userName: String)

        fun setConfirmEnabled(enabled: Boolean)

        fun showAliAccount(aliAccount: String?)

        fun finish()

        fun finishAffinity()
    }
}
