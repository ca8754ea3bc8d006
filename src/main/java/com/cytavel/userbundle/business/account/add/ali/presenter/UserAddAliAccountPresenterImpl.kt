package com.cytavel.userbundle.business.account.add.ali.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.balance.business.account.add.ali.presenter.UserAddAliAccountPresenter as BalanceAliPresenter
import com.cytavel.balance.business.account.add.ali.presenter.UserAddAliAccountPresenterImpl as BalanceAliPresenterImpl

/**
 * Runs on the balance module's Alipay binding, which does the same checks, authorization and
 * request; this class only speaks this screen's view calls.
 */
class UserAddAliAccountPresenterImpl(context: Context, private val view: UserAddAliAccountPresenter.View) :
    UserAddAliAccountPresenter {

    private val delegate = BalanceAliPresenterImpl(context, object : BalanceAliPresenter.View {
        override fun showUserName(userName: String) = view.setUserName(userName)
        override fun setConfirmEnabled(enabled: Boolean) = view.setConfirmEnabled(enabled)
        override fun showAliAccount(aliAccount: String?) = view.setAliAccount(aliAccount)
        override fun finish() = view.finish()
        override fun finishAffinity() = view.finishAffinity()
        override fun showError(error: String?) = view.showError(error)
        override fun showLoading(msg: String?) = view.showLoading(msg)
        override fun showLoading() = view.showLoading()
        override fun hideLoading() = view.hideLoading()
        override fun showMessage(msg: String?) = view.showMessage(msg)
        override fun onEmpty() {}
    })

    override fun handleIntent(intent: Intent) = delegate.onIntent(intent)

    override fun confirmAccount(account: String, name: String) = delegate.submitAccount(account, name)

    override fun onCreate() = delegate.onCreate()

    override fun onResume() = delegate.onResume()

    override fun onPause() = delegate.onPause()

    override fun onStop() = delegate.onStop()

    override fun onLowMemory() = delegate.onLowMemory()

    override fun onDestroy() = delegate.onDestroy()
}
