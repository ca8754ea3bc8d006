package com.cytavel.userbundle.business.account.cancel.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.router.HelloRouter
import com.jingyao.freight.R

class AccountCancelPresenterImpl(context: Context, private val view: AccountCancelPresenter.View) :
    AbstractPresenter(context, view), AccountCancelPresenter {

    override fun cancelAccount(mobile: String) {
        if (!Regex("^1\\d{10}$").matches(mobile)) {
            view.showMessage(getString(R.string.login_phone_error))
            return
        }
        HelloRouter.navigate(context, "/user_list/delete_account_select")
        view.onCancelFinished()
    }
}
