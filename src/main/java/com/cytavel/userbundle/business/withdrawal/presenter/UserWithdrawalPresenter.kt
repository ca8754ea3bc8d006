package com.cytavel.userbundle.business.withdrawal.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean

/**
 * The withdraw page of the user module: amount, payout account and submit.
 */
interface UserWithdrawalPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {
        fun setTitle(text: String)
        fun reset()
        fun showRuleEntry()
        fun showInputNotice(maxTips: String, maxTipsColor: Int)
        fun showAccount(withName: String, withMsg: String, leftIcon: Int, activityMsg: String?)
        fun showAddAccount()
        fun setWithdrawAmount(amount: String, isEditable: Boolean)
        fun fillAmount(amount: String)
        fun setBalanceWithdrawalNotice(maxAmountStr: String)
        fun showBalanceNotice(balanceWithdrawNotice: String)
        fun showRedPacketNotice(redWithName: String)
        fun showAccountListDialog(bindAccountList: MutableList<UserPayAccountInfoBean>)
        fun dismissAccountListDialog()
    }

    fun handleIntent(intent: Intent)
    fun onAmountChanged(amount: String)
    fun withdrawAll()
    fun withdraw(amount: String)
    fun onRuleClick()
    fun onAccountClick()
    fun addAccount()
    fun selectAccount(account: UserPayAccountInfoBean)
    fun deleteAccount(deleted: UserPayAccountInfoBean, next: UserPayAccountInfoBean?)
}
