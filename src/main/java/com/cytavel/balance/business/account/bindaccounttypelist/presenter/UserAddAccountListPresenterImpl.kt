/*
 * Drives the bind-account-type screen: it reads how many Alipay and bank accounts the user already
 * has, fetches the offered types from the server and decides what a tapped type opens.
 * handleIntent must run first, because it fills the counts, the auth flag and the open type that
 * both list building and onAccountTypeSelected read, and it then starts the load. The load runs in
 * a coroutine and delivers the built list to the view. A tap either shows a limit message or
 * starts the matching add-account activity with the stored values.
 */
package com.cytavel.balance.business.account.bindaccounttypelist.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.cytavel.balance.business.account.add.ali.UserAddAliAccountActivity
import com.cytavel.balance.business.account.add.bank.UserAddBankAccountActivity
import com.cytavel.balance.business.account.bindaccounttypelist.UseBindAccountTypeListActivity.Companion.aliAccountNumExtra
import com.cytavel.balance.business.account.bindaccounttypelist.UseBindAccountTypeListActivity.Companion.aliPayNeedAuthExtra
import com.cytavel.balance.business.account.bindaccounttypelist.UseBindAccountTypeListActivity.Companion.bankAccountNumExtra
import com.cytavel.balance.business.account.model.api.GetAccountTypeListRequest
import com.cytavel.balance.business.account.model.entity.UserAccountType
import com.cytavel.balance.business.account.model.entity.UserAccountTypeBean
import com.cytavel.balance.business.account.model.service.UserAccountService
import com.cytavel.balance.net.UserNetClient
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.await
import com.jingyao.freight.R

import kotlinx.coroutines.launch

/**
 * The activity passes itself as both the context and the view.
 */
class UserAddAccountListPresenterImpl constructor(
    context: Context,
    val view: UserBindAccountTypeListPresenter.View
) : AbstractPresenter(context, view), UserBindAccountTypeListPresenter {
    /**
     * These defaults apply when the intent has no extras: no bound accounts, Alipay auth required
     * and an empty open type.
     */
    private var aliAccountNum = 0
    private var bankAccountNum = 0
    private var needAliAuth = true
    private var openWithdrawType: String = ""

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * A null description becomes an empty string. The bank entry relies on the default, so it
     * never carries a description.
     */
    private fun buildAccountTypeBean(type: UserAccountType, desc: String? = ""): UserAccountTypeBean {
        return UserAccountTypeBean(type.bindingCardType, desc ?: "", type.accountName, type.resourceId)
    }

    private fun trackPayType(type: String){
    }

    override fun onStop() {
        super.onStop()
    }

    override fun handleIntent(intent: Intent) {
        // With no extras the fields keep their defaults, and the list still loads.
        intent.extras?.apply {
            aliAccountNum = this.getInt(aliAccountNumExtra, 0)
            bankAccountNum = this.getInt(bankAccountNumExtra, 0)
            needAliAuth = this.getBoolean(aliPayNeedAuthExtra, true)
            openWithdrawType = this.getString("user_open_withdraw_type") ?: ""
        }

        loadAccountTypeList()
    }

    override fun onAccountTypeSelected(data: UserAccountTypeBean) {

        // Limit checks run before anything opens. With ALI_ACCOUNT_LIMIT at 1, a single bound
        // Alipay account already blocks another one. With BANK_ACCOUNT_LIMIT at 5, a bank count of
        // 5 gives 5 >= 5, so the bank limit tip shows instead of the bank screen.
        if (data.paymentInstitutionClassification == UserAccountType.ALI_ACCOUNT.bindingCardType
            && aliAccountNum >= ALI_ACCOUNT_LIMIT
        ) {
            view.showMessage(getString(R.string.balance_string_withdrawal_add_account_ali_account_limit_tips))
        } else if (data.paymentInstitutionClassification == UserAccountType.BANK_ACCOUNT.bindingCardType
            && bankAccountNum >= BANK_ACCOUNT_LIMIT
        ) {
            view.showMessage(getString(R.string.balance_string_withdrawal_add_account_bank_account_limit_tips))
        } else {
            // A type that matches neither constant does nothing.
            when (data.paymentInstitutionClassification) {
                UserAccountType.ALI_ACCOUNT.bindingCardType -> {
                    // The Alipay screen gets the auth flag under the same extra key and the open
                    // type under user_open_type, while the bank screen gets the open type under
                    // user_open_withdraw_type.
                    UserAddAliAccountActivity.start(context, Bundle().apply {
                        putBoolean(aliPayNeedAuthExtra, needAliAuth)
                        putString("user_open_type", openWithdrawType)
                        trackPayType("Alipay")
                    })
                }
                UserAccountType.BANK_ACCOUNT.bindingCardType -> {
                    UserAddBankAccountActivity.start(context, Bundle().apply {
                        putString("user_open_withdraw_type", openWithdrawType)
                        trackPayType("Bankcard")
                    })
                }
                else -> {
                }
            }
        }
    }

    private fun loadAccountTypeList() {
        // Runs on the presenter's coroutine scope. A response that is not a success updates
        // nothing, so the view keeps its current list.
        coroutine.launch {
            val response = UserNetClient.getService(UserAccountService::class.java)
                    .getAddAccountList(GetAccountTypeListRequest()).await(this@UserAddAccountListPresenterImpl)
            if(response.isSuccess){
                val accountTypeList = arrayListOf<UserAccountTypeBean>()
                // Types are added in the order the server lists them. A null or empty list, or one
                // with only unknown codes, yields an empty list that still goes to the view; a
                // code listed twice gives two rows.
                response.data.paymentInstitutionClassifications?.also {
                    if (it.isNotEmpty()) {
                        for(item in it){
                            when(item){
                                UserAccountType.ALI_ACCOUNT.bindingCardType -> {
                                    // The Alipay row shows aliPayMsg, except when openWithdrawType
                                    // equals "1", where the description is left empty. A null
                                    // message also becomes empty.
                                    accountTypeList.add(
                                        buildAccountTypeBean(
                                            UserAccountType.ALI_ACCOUNT,
                                            if(openWithdrawType == "1") "" else response.data.aliPayMsg ?: ""
                                        )
                                    )
                                }
                                UserAccountType.BANK_ACCOUNT.bindingCardType -> {
                                    accountTypeList.add(
                                        buildAccountTypeBean(UserAccountType.BANK_ACCOUNT)
                                    )
                                }
                                else -> {
                                }
                            }
                        }
                    }
                }

                view.showAccountTypeList(accountTypeList)
            }
        }
    }
}
