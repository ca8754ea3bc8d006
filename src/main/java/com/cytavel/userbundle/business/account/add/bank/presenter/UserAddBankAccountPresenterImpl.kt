/*
 * Presenter for the bank card binding screen. It reads a withdraw type from the launch extras and
 * loads the holder's name and ID card into the view. It tracks the agreement checkbox state. On
 * submit it validates the card number and the checkbox, then sends a bind request for the current
 * user. Both network calls run in the presenter's coroutine scope, and results reach the view only
 * on success.
 */
package com.cytavel.userbundle.business.account.add.bank.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.account.model.api.BindCardRequest
import com.cytavel.userbundle.business.account.model.api.GetAccountBindCardInfoRequest
import com.cytavel.userbundle.business.account.model.entity.UserAccountType
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.net.UserNetClient
import com.jingyao.freight.R

import kotlinx.coroutines.launch

class UserAddBankAccountPresenterImpl constructor(context: Context, val view: UserAddBankAccountPresenter.View) : AbstractPresenter(context, view), UserAddBankAccountPresenter {

    /**
     * Starts unchecked; flipped only by toggleProtocol and read by onSubmit.
     */
    private var protocolChecked: Boolean = false

    /**
     * Stays empty unless the launch extras carry the withdraw type key.
     */
    private var withdrawType = ""

    init {
        UbtUtil.addPlatformPageView("APP_红包/余额提现_绑卡", null);
    }

    override fun toggleProtocol() {
        // The icon is chosen from the state before the flip: while false it shows the check icon,
        // and the flag then becomes true.
        view.setProtocolCheckIcon(if (!protocolChecked) R.drawable.user_protocol_check_icon else R.drawable.user_protocol_uncheck_icon)
        protocolChecked = !protocolChecked
    }

    override fun parseIntent(intent: Intent) {
        intent.extras?.apply {
            withdrawType = getString("user_open_withdraw_type", "")
        }
        // Holder info loading starts as soon as the intent is parsed, without waiting for any user
        // input.
        loadAccountInfo()
    }

    override fun onSubmit(cardNo: String?) {
        // Requires at least 16 characters; a 15-digit entry stops here with the error message.
        // Only the length is checked.
        if (cardNo.isNullOrEmpty() || cardNo.length < 16) {
            view.showMessage(getString(R.string.user_string_withdrawal_input_bank_card_account_error))
            return
        }

        // Checked after the card number, so an invalid number reports its own error first even
        // when the box is unchecked.
        if (!protocolChecked) {
            view.showMessage(getString(R.string.user_please_read_info_auth_text))
            return
        }

        view.showLoading()
        coroutine.launch {

            val userAccountService = UserNetClient.createService(UserAccountService::class.java)

            // The last field is "balanceWithdraw" only when withdrawType is exactly "2"; any other
            // value, including empty, sends null.
            val request = userAccountService.bindCard(BindCardRequest(
                DBAccessor.getInstance().userAccessor.userGuid,
                cardNo,
                UserAccountType.BANK_ACCOUNT.bindingCardType,
                "",
                "",
                if (withdrawType == "2") "balanceWithdraw" else null // 余额提现接口
            )).await(this@UserAddBankAccountPresenterImpl)

            // Only the success path hides loading, shows the success message and calls the view's
            // finishAffinity.
            if (request.isSuccess) {
                view.hideLoading()
                view.showMessage(getString(R.string.user_string_add_account_success))
                view.finishAffinity()
            }

        }

    }

    override fun openAgreement() {
        WebStarter.with(context)
                .setUrl("https://m.provider.example/ebike-h5/latest/article.html?guid=3da615269b6b4546b94c3b544d02ae6f")
                .start()
    }

    private fun loadAccountInfo() {

        coroutine.launch {

            val userAccountService = UserNetClient.createService(UserAccountService::class.java)

            val request = userAccountService.getBindingCardAccountInfo(GetAccountBindCardInfoRequest(
                    DBAccessor.getInstance().userAccessor.userGuid
            )).await(this@UserAddBankAccountPresenterImpl)

            // On success the name and ID card go to the view; otherwise nothing is shown.
            if (request.isSuccess) {
                val data = request.data
                view.showUserInfo(data.name, data.idCard)
            }

        }

    }

}
