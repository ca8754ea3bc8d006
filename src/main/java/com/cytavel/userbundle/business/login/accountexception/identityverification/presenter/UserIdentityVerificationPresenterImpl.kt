package com.cytavel.userbundle.business.login.accountexception.identityverification.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.LoginChangeMobileActivity
import com.cytavel.userbundle.business.login.accountexception.model.AccountRetrieveService
import com.cytavel.userbundle.business.login.accountexception.model.SearchAccountsAction
import com.cytavel.userbundle.business.login.accountexception.model.VerifyIdentityAction
import com.cytavel.userbundle.net.UserNetClient
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class UserIdentityVerificationPresenterImpl(context: Context, private val view: UserIdentityVerificationPresenter.View) :
    AbstractPresenter(context, view), UserIdentityVerificationPresenter {

    interface NextOnListener {
        fun onNextEnableChanged(isEnabled: Boolean)
    }

    private var verifyType = UserIdentityVerificationActivity.typePhone
    private var userPhone: String? = null
    private var loginType = 0
    private var searchByIdCard = true

    private val service: AccountRetrieveService
        get() = UserNetClient.createService(AccountRetrieveService::class.java)

    override fun parseIntent(intent: Intent) {
        verifyType = intent.getIntExtra(UserIdentityVerificationActivity.typeKey, UserIdentityVerificationActivity.typePhone)
        userPhone = intent.getStringExtra(UserIdentityVerificationActivity.userPhoneKey)
        loginType = intent.getIntExtra(UserIdentityVerificationActivity.loginTypeKey, 0)
    }

    override fun getVerifyType(): Int = verifyType

    override fun onCreate() {
        super.onCreate()
        when {
            verifyType == UserIdentityVerificationActivity.typeName -> view.showNameSearch()
            // the phone is already known (it was typed at login): only the ID number is asked
            !userPhone.isNullOrEmpty() -> view.showIdCardOnly()
            else -> view.switchSearchMode(true)
        }
    }

    override fun changeSearchMode(isUserId: Boolean) {
        searchByIdCard = isUserId
        view.switchSearchMode(isUserId)
    }

    override fun searchAccounts(keyword: String) {
        if (keyword.isBlank()) return
        view.showLoading()
        coroutine.launch {
            val response = service.searchAccounts(SearchAccountsAction(keyword, searchByIdCard)).await()
            view.hideLoading()
            view.showAccountList(if (response.isSuccess) response.data else null, response.msg)
        }
    }

    override fun onNextClick(account: String, encryptUid: String, idCard: String, listener: NextOnListener) {
        val phone = if (account.isEmpty() && !userPhone.isNullOrEmpty()) userPhone!! else account
        if (phone.isBlank() || (searchByIdCard && idCard.isBlank())) {
            view.showMessage(getString(R.string.user_retrieve_input_incomplete))
            return
        }
        listener.onNextEnableChanged(false)
        view.showLoading()
        coroutine.launch {
            val response = service.verifyIdentity(VerifyIdentityAction(phone, idCard, encryptUid, verifyType)).await()
            view.hideLoading()
            listener.onNextEnableChanged(true)
            val data = response.data
            if (!response.isSuccess || data == null) {
                view.showMessage(response.msg ?: getString(R.string.network_error))
                return@launch
            }
            LoginChangeMobileActivity.start(context, Bundle().apply {
                putString(LoginChangeMobileActivity.EXTRA_USER_PHONE, data.mobile ?: phone)
                putInt(LoginChangeMobileActivity.EXTRA_LOGIN_TYPE, loginType)
                putString(LoginChangeMobileActivity.EXTRA_ENCRYPT_UID, data.encryptUid ?: encryptUid)
                putString(LoginChangeMobileActivity.EXTRA_VERIFICATION_AUTH_TOKEN, data.verifyToken)
                putInt(LoginChangeMobileActivity.EXTRA_CHANGE_TYPE, LoginChangeMobileActivity.DEFAULT_FLAG)
            })
        }
    }
}
