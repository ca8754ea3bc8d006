package com.cytavel.userbundle.business.login.accountexception.identityverification.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo

/**
 * Proving who one is to get an account back: the ID number with the account's phone (or the
 * holder's name); a passed check leads to moving the account to a new number.
 */
interface UserIdentityVerificationPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {
        fun showIdCardOnly()
        fun showNameSearch()
        fun switchSearchMode(isUserId: Boolean)
        fun showAccountList(data: List<AccountDesensitizationInfo>?, message: String?)
    }

    fun parseIntent(intent: Intent)
    fun getVerifyType(): Int
    fun changeSearchMode(isUserId: Boolean)
    fun searchAccounts(keyword: String)
    fun onNextClick(
        account: String,
        encryptUid: String,
        idCard: String,
        listener: UserIdentityVerificationPresenterImpl.NextOnListener
    )
}
