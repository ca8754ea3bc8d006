package com.cytavel.userbundle.business.securitypsw.modify.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface ModifyUserSecurityPSWPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {
        fun onModifySuccess()
        fun showInputError(text: String, isNew: Boolean)
        fun showNewInputError(show: Boolean)
    }

    fun modifySecurityPsw(oldPsw: String, newPsw: String)
}
