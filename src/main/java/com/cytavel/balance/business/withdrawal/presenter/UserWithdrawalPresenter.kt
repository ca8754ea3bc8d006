package com.cytavel.balance.business.withdrawal.presenter

import android.content.Intent
import com.cytavel.balance.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.balance.business.balancedetail.model.entity.WithdrawDetailEntity
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * The withdraw page: amount, payout account, ID check and the submit.
 */
interface UserWithdrawalPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {
        fun setTitle(text: String)
        fun resetState()
        fun initRightText()
        fun showTips(tips: WithdrawDetailEntity.Tips?)
        fun showInputNotice(tagStr: String, color: Int)
        fun showAccount(accountName: String, accountDetail: String, iconRes: Int, activityMsg: String?)
        fun showAddAccount()
        fun setPriceInputEnabled(price: String, enabled: Boolean)
        fun setPrice(price: String)
        fun showAccountList(userPayAccountList: MutableList<UserPayAccountInfoBean>)
        fun hideAccountList()
        fun showBalanceNotice(text: String)
        fun showWithdrawalNotice(text: String)
    }

    fun handleIntent(intent: Intent)
    fun fillMaxAmount()
    fun onAmountChanged(num: String)
    fun onTextChanged(text: String)
    fun validateAndSubmit(verifyNum: String?)
    fun loadBindAccountChannelList()
    fun showAccountList()
    fun onAccountSelected(data: UserPayAccountInfoBean)
    fun onAccountUpdated(deleteData: UserPayAccountInfoBean, newAccount: UserPayAccountInfoBean?)
    fun onAddAccountClick()
    fun onRuleClick()
    fun getAccountResourceId(type: String): Int
    fun onEmpty()
}
