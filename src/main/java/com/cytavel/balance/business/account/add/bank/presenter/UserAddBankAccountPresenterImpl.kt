/*
 * Handles the add-bank-account logic: it reads the withdraw type from the launch extras, loads the
 * current user's name and ID card, tracks the protocol checkbox and submits the bind request. Both
 * network calls run in the presenter's coroutine scope, use the stored user guid and pass only
 * successful results back to the view. submitAccount depends on protocolChecked, which only
 * toggleProtocolCheck changes, and on withdrawType, which parseIntent sets.
 */
package com.cytavel.balance.business.account.add.bank.presenter

import android.content.Context
import android.content.Intent

import com.cytavel.balance.business.account.model.api.BindCardRequest
import com.cytavel.balance.business.account.model.api.GetAccountBindCardInfoRequest
import com.cytavel.balance.business.account.model.entity.UserAccountType
import com.cytavel.balance.business.account.model.service.UserAccountService
import com.cytavel.balance.net.UserNetClient
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.await
import com.jingyao.freight.R

import kotlinx.coroutines.launch

class UserAddBankAccountPresenterImpl(context: Context, val mView: UserAddBankAccountPresenter.View)
    : AbstractPresenter(context, mView), UserAddBankAccountPresenter {

    /**
     * Starts unchecked, so submitAccount refuses to send until toggleProtocolCheck has been called
     * an odd number of times.
     */
    private var protocolChecked = false
    /**
     * Stays empty when the intent has no extras or lacks the key; only the value "2" changes the
     * bind request.
     */
    private var withdrawType: String = ""

    override fun toggleProtocolCheck() {
        // The icon is chosen from the state before the flip: starting from false, the check icon
        // is shown and the flag becomes true.
        mView.setProtocolCheckIcon(if (protocolChecked) R.drawable.balance_icon_protocol_uncheck
        else R.drawable.balance_icon_protocol_check)
        protocolChecked = !protocolChecked
    }

    override fun parseIntent(intent: Intent) {
        intent.extras?.let {
            withdrawType = it.getString("user_open_withdraw_type") ?: ""
        }
        getAccountInfo()
    }

    private fun getAccountInfo() {
        coroutine.launch {
            val userService = UserNetClient.getService(UserAccountService::class.java)
            val result = userService.getBindingCardAccountInfo(
                    GetAccountBindCardInfoRequest(
                            DBAccessor.getInstance().userAccessor.userGuid
                    )
            )
                    .await(this@UserAddBankAccountPresenterImpl)
            // On failure nothing is sent to the view, so the name and ID card fields keep what the
            // layout shows.
            if (result.isSuccess) {
                val data = result.data
                mView.showUserInfo(data.name, data.idCard)
            }
        }
    }

    /**
     * Checks run in order: null or empty, then fewer than 16 characters (a 15-digit entry gets the
     * same message), then the protocol flag. Loading is shown and the request sent only after all
     * three pass.
     */
    override fun submitAccount(bankAccount: String?) {
        if (bankAccount.isNullOrEmpty()) {
            mView.showMessage(getString(R.string.balance_string_withdrawal_input_bank_card_account_error))
            return
        }
        if (bankAccount.length < 16) {
            mView.showMessage(getString(R.string.balance_string_withdrawal_input_bank_card_account_error))
            return
        }
        if (!protocolChecked) {
            mView.showMessage(getString(R.string.balance_please_read_info_auth_text))
            return
        }
        mView.showLoading()
        coroutine.launch {
            val userService = UserNetClient.getService(UserAccountService::class.java)
            // The last request field is "balanceWithdraw" when withdrawType is "2" and null
            // otherwise; the two empty strings are passed exactly as written.
            val result = userService.bindCard(
                    BindCardRequest(
                            DBAccessor.getInstance().userAccessor.userGuid,
                            bankAccount,
                            UserAccountType.BANK_ACCOUNT.bindingCardType,
                            "",
                            "",
                            if (withdrawType == "2") "balanceWithdraw" else null
                    )
            )
                    .await(this@UserAddBankAccountPresenterImpl)
            if (result.isSuccess) {
                mView.hideLoading()
                mView.showMessage(getString(R.string.balance_string_add_account_success))
                // finishAffinity closes this activity together with the activities directly below
                // it in the task that share its affinity.
                mView.finishAffinity()
            }
        }
    }

    /**
     * Opens a fixed web page through WebStarter, using the presenter's context.
     */
    override fun openProtocol() {
        WebStarter.with(context).setUrl("https://m.rideshare.example/ebike-h5/latest/article.html?guid=3da615269b6b4546b94c3b544d02ae6f").start()
    }
}
