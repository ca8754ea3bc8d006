package com.cytavel.userbundle.business.deleteaccount.rule.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * The rules page of a cancellation: loads what applies, then moves on to the SMS check.
 */
interface DeleteAccountCheckInitPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, LoadingView {
        fun setRuleText(text: String)
    }

    fun loadCheckInit()
    fun toDeleteAccount()
}
