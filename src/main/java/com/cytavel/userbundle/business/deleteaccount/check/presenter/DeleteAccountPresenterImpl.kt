package com.cytavel.userbundle.business.deleteaccount.check.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.deleteaccount.model.CancelSendCodeAction
import com.cytavel.userbundle.business.deleteaccount.model.CancelSubmitAction
import com.cytavel.userbundle.business.deleteaccount.model.DeleteAccountService
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountSelectPreSenterImpl
import com.cytavel.userbundle.business.login.UserLoginHelper
import com.cytavel.userbundle.net.UserNetClient
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class DeleteAccountPresenterImpl(
    context: Context,
    private val view: DeleteAccountPresenter.View,
    private val voluntaryWaiver: Boolean
) : AbstractPresenter(context, view), DeleteAccountPresenter {

    private val service: DeleteAccountService
        get() = UserNetClient.createService(DeleteAccountService::class.java)

    override fun sendCode(mobile: String) {
        if (mobile.length != 11) {
            view.showMessage(getString(R.string.login_phone_error))
            return
        }
        view.startCodeCountDown()
        coroutine.launch {
            val response = service.sendCode(CancelSendCodeAction(mobile)).await()
            if (!response.isSuccess) {
                view.stopCodeCountDown()
                view.showMessage(response.msg ?: getString(R.string.network_error))
            }
        }
    }

    override fun submitCode(mobile: String, code: String) {
        view.showLoading()
        coroutine.launch {
            val response = service.submit(
                CancelSubmitAction(mobile, code, DeleteAccountSelectPreSenterImpl.selectedAccountType, voluntaryWaiver)
            ).await()
            view.hideLoading()
            if (!response.isSuccess) {
                view.showMessage(response.msg ?: getString(R.string.network_error))
                return@launch
            }
            // the account is gone: so is the session on this device
            UserLoginHelper.logout(context)
            HelloRouter.navigate(context, "/user/cancellationComplete")
            view.finish()
        }
    }
}
