package com.cytavel.userbundle.business.deleteaccount.check.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * The SMS check that confirms a cancellation, then the cancellation itself.
 */
interface DeleteAccountPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {
        fun startCodeCountDown()
        fun stopCodeCountDown()
    }

    fun sendCode(mobile: String)
    fun submitCode(mobile: String, code: String)
}
