/*
 * Presenter for a screen that binds an Alipay account to the user's balance. On intent it reads
 * launch extras, shows any prefilled account and fetches the user's bound-card info to show their
 * name. submitAccount validates the input, shows loading and disables confirm. It then either runs
 * server pre-verification and Alipay authorization before binding, or binds directly when
 * authorization is switched off. Failure paths hide loading and re-enable confirm so the user can
 * retry; a successful bind finishes the view.
 */
package com.cytavel.balance.business.account.add.ali.presenter

import android.content.Context
import android.content.Intent
import android.util.Patterns

import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.alipayauth.model.entity.OnAliPayAuthListener
import com.cytavel.alipayauth.provider.AliAuthManager
import com.cytavel.balance.business.account.model.api.BindAliPayPreVerifyRequest
import com.cytavel.balance.business.account.model.api.BindCardRequest
import com.cytavel.balance.business.account.model.api.GetAccountBindCardInfoRequest
import com.cytavel.balance.business.account.model.entity.UserAccountType
import com.cytavel.balance.business.account.model.service.UserAccountService
import com.cytavel.balance.net.UserNetClient
import com.cytavel.balance.utils.UserUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.utils.EmptyUtils
import com.jingyao.freight.R

import kotlinx.coroutines.launch

class UserAddAliAccountPresenterImpl(context: Context, private val view: UserAddAliAccountPresenter.View) :
    AbstractPresenter(context, view), UserAddAliAccountPresenter {

    /**
     * Set from the "user_open_type" extra; the value "2" makes realBindAccount send authScene
     * "balanceWithdraw", and any other value sends null.
     */
    private var openType: String = ""
    /**
     * Defaults to true; when false, submitAccount skips pre-verification and authorization and
     * binds with a null auth code and verifyId.
     */
    private var needAuth = true

    override fun onIntent(intent: Intent) {
        // Without extras both fields keep their defaults and no account is prefilled, but
        // loadAccountInfo still runs below.
        intent.extras?.let {
            openType = it.getString("user_open_type", "")
            needAuth = it.getBoolean("bind_ali_pay_need_auth_switch", true)
            val account = it.getString("key_ali_account", "")
            getView().showAliAccount(account)
        }

        loadAccountInfo()
    }

    /**
     * Because && binds tighter than ||, the check reads: empty, or neither email nor phone-like.
     * For example "13800000000" passes, while "23800000000" or "abc" shows the input error.
     */
    override fun submitAccount(account: String?, name: String?) {
        // The account must be an e-mail address or an 11-digit number starting with 1
        if (account.isNullOrEmpty() || !Patterns.EMAIL_ADDRESS.matcher(account).matches()
            && !(UserUtils.isNumeric(account) && account.startsWith("1") && account.length == 11)
        ) {
            view.showMessage(context.getString(R.string.balance_string_withdrawal_input_account_error))
            return
        }

        // An empty name returns silently with no message; loading has not been shown yet, so there
        // is no UI state to restore.
        if (name.isNullOrEmpty()) {
            return
        }

        // Loading and the disabled confirm button stay in place until an auth callback or the bind
        // response restores or finishes the view.
        view.showLoading()
        view.setConfirmEnabled(false)
        
        if (needAuth) {
            startAliAuth(account, name)
        } else {
            realBindAccount(account, null, null)
        }
    }


    private fun loadAccountInfo() {
        view.showLoading()
        coroutine.launch {
            val accountService = UserNetClient.getService(UserAccountService::class.java)
            val userGuid = DBAccessor.getInstance().userAccessor.userGuid
            val requestCall = accountService.getBindingCardAccountInfo(GetAccountBindCardInfoRequest(userGuid))
            val resp = requestCall.await(this@UserAddAliAccountPresenterImpl)
            getView().hideLoading()
            // On failure only loading is hidden, and the user name stays unset.
            if (resp.isSuccess) {
                getView().showUserName(EmptyUtils.checkString(resp.data.name))
            }
        }
    }


    /**
     * Two steps: the pre-verify response supplies authParams, which are handed to AliAuthManager
     * as orderInfo, and a verifyId. On authorization success, the returned auth code and that
     * verifyId are passed to realBindAccount.
     */
    private fun startAliAuth(account: String, name: String) {
        coroutine.launch {
            val accountService = UserNetClient.getService(UserAccountService::class.java)
            val userGuid = DBAccessor.getInstance().userAccessor.userGuid
            val requestCall = accountService.getBindAliPayPreVerifyInfo(BindAliPayPreVerifyRequest(userGuid, account, name))
            val resp = requestCall.await()
            if (resp.isSuccess) {
                val aliAuthManager = AliAuthManager(context).apply {
                    setIAuthGrantListener(object : OnAliPayAuthListener {
                        override fun fail(authResultModel: AliAuthResultModel) {
                            // If the activity is gone, the callback returns without touching the
                            // view, so loading and the disabled button are left as they are.
                            if (UserUtils.isActivityDestroyedOrFinishing(context)) {
                                return
                            }
                            getView().hideLoading()
                            getView().setConfirmEnabled(true)
                            getView().showMessage(context.getString(R.string.balance_string_ali_auth_un_auth_finish))
                        }

                        override fun success(authResultModel: AliAuthResultModel) {
                            if (UserUtils.isActivityDestroyedOrFinishing(context)) {
                                return
                            }
                            val authCode = authResultModel.authCode
                            // resp is captured from the enclosing coroutine, tying this bind to
                            // the same pre-verification.
                            realBindAccount(account, authCode, resp.data.verifyId)
                        }
                    })
                }
                val authInfo = AliPayAuthInfo().apply {
                    orderInfo = resp.data.authParams
                }
                aliAuthManager.startAuth(authInfo)
            } else {
                // A failed pre-verification shows the same message as a failed authorization.
                if (UserUtils.isActivityDestroyedOrFinishing(context)) {
                    return@launch
                }
                getView().hideLoading()
                getView().setConfirmEnabled(true)
                getView().showMessage(context.getString(R.string.balance_string_ali_auth_un_auth_finish))
            }
        }
    }

    private fun realBindAccount(account: String, authCode: String?, verifyId: String?) {
        coroutine.launch {
            val accountService = UserNetClient.getService(UserAccountService::class.java)
            val userGuid = DBAccessor.getInstance().userAccessor.userGuid
            val bindingCardType = UserAccountType.ALI_ACCOUNT.bindingCardType
            // Only one openType value adds a scene to the request; see the openType field.
            val authScene = if (openType == "2") "balanceWithdraw" else null
            val requestCall = accountService.bindCard(
                BindCardRequest(
                    userGuid = userGuid,
                    account = account,
                    bindingCardType = bindingCardType,
                    aliAuthCode = authCode,
                    verifyId = verifyId,
                    authScene = authScene
                )
            )
            val resp = requestCall.await(this@UserAddAliAccountPresenterImpl)
            if (resp.isSuccess) {
                // Success shows a message and closes the screen, so confirm is not re-enabled.
                getView().hideLoading()
                getView().showMessage(getString(R.string.balance_string_add_account_success))
                getView().finish()
            } else {
                // A failed bind shows no message here; it only restores the button so the user can
                // submit again.
                getView().hideLoading()
                getView().setConfirmEnabled(true)
            }
        }
    }

    fun getView(): UserAddAliAccountPresenter.View {
        return view
    }
}
