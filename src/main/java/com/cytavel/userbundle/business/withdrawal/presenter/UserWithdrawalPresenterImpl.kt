package com.cytavel.userbundle.business.withdrawal.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.balance.business.balancedetail.model.entity.WithdrawDetailEntity
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.balance.business.withdrawal.presenter.UserWithdrawalPresenter as BalanceWithdrawalPresenter
import com.cytavel.balance.business.withdrawal.presenter.UserWithdrawalPresenterImpl as BalanceWithdrawalPresenterImpl

/**
 * Runs on the balance module's withdraw logic (amount rules, ID check, submit); this class only
 * speaks this screen's view calls.
 */
class UserWithdrawalPresenterImpl(context: Context, private val view: UserWithdrawalPresenter.View) :
    UserWithdrawalPresenter {

    private val delegate = BalanceWithdrawalPresenterImpl(context, object : BalanceWithdrawalPresenter.View {
        override fun setTitle(text: String) = view.setTitle(text)
        override fun resetState() = view.reset()
        override fun initRightText() = view.showRuleEntry()
        override fun showTips(tips: WithdrawDetailEntity.Tips?) {}
        override fun showInputNotice(tagStr: String, color: Int) = view.showInputNotice(tagStr, color)
        override fun showAccount(accountName: String, accountDetail: String, iconRes: Int, activityMsg: String?) =
            view.showAccount(accountName, accountDetail, iconRes, activityMsg)
        override fun showAddAccount() = view.showAddAccount()
        override fun setPriceInputEnabled(price: String, enabled: Boolean) = view.setWithdrawAmount(price, enabled)
        override fun setPrice(price: String) = view.fillAmount(price)
        override fun showAccountList(userPayAccountList: MutableList<UserPayAccountInfoBean>) =
            view.showAccountListDialog(userPayAccountList)
        override fun hideAccountList() = view.dismissAccountListDialog()
        override fun showBalanceNotice(text: String) = view.showBalanceNotice(text)
        override fun showWithdrawalNotice(text: String) = view.setBalanceWithdrawalNotice(text)
        override fun finish() = view.finish()
        override fun isFinishing(): Boolean = view.isFinishing()
        override fun showError(error: String?) = view.showError(error)
        override fun showLoading() = view.showLoading()
        override fun hideLoading() = view.hideLoading()
        override fun showMessage(msg: String?) = view.showMessage(msg)
    })

    override fun handleIntent(intent: Intent) = delegate.handleIntent(intent)
    override fun onAmountChanged(amount: String) = delegate.onAmountChanged(amount)
    override fun withdrawAll() = delegate.fillMaxAmount()
    override fun withdraw(amount: String) = delegate.onTextChanged(amount)
    override fun onRuleClick() = delegate.onRuleClick()
    override fun onAccountClick() = delegate.showAccountList()
    override fun addAccount() = delegate.onAddAccountClick()
    override fun selectAccount(account: UserPayAccountInfoBean) = delegate.onAccountSelected(account)
    override fun deleteAccount(deleted: UserPayAccountInfoBean, next: UserPayAccountInfoBean?) =
        delegate.onAccountUpdated(deleted, next)

    override fun onCreate() = delegate.onCreate()
    override fun onResume() = delegate.onResume()
    override fun onPause() = delegate.onPause()
    override fun onStop() = delegate.onStop()
    override fun onLowMemory() = delegate.onLowMemory()
    override fun onDestroy() = delegate.onDestroy()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        delegate.onActivityResult(requestCode, resultCode, data)
}
