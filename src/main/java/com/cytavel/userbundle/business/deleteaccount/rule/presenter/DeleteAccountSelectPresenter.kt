package com.cytavel.userbundle.business.deleteaccount.rule.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * Which account to cancel: the driver (hitch) account or the whole user account.
 */
interface DeleteAccountSelectPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView

    fun deleteHitchAccount()
    fun deleteUserAccount()
}
