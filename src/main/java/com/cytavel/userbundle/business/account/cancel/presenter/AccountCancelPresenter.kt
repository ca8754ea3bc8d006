package com.cytavel.userbundle.business.account.cancel.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * Cancelling an account from the login screen's "trouble logging in" list, starting from its
 * mobile number.
 */
interface AccountCancelPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, MessageView {
        fun onCancelFinished()
    }

    fun cancelAccount(mobile: String)
}
