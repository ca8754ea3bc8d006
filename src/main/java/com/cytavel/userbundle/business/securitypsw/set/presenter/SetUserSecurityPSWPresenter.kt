package com.cytavel.userbundle.business.securitypsw.set.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface SetUserSecurityPSWPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {
        fun showInputError(inputErrorText: String)
        fun setInputErrorVisible(visible: Boolean)
    }

    fun setPsw(pswText: String?)
}
