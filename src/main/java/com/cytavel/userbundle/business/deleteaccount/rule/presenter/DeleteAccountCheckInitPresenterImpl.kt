package com.cytavel.userbundle.business.deleteaccount.rule.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity
import com.cytavel.userbundle.business.deleteaccount.model.CancelCheckInitAction
import com.cytavel.userbundle.business.deleteaccount.model.DeleteAccountService
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

class DeleteAccountCheckInitPresenterImpl(context: Context, private val view: DeleteAccountCheckInitPresenter.View) :
    AbstractPresenter(context, view), DeleteAccountCheckInitPresenter {

    override fun loadCheckInit() {
        view.showLoading()
        coroutine.launch {
            val response = UserNetClient.createService(DeleteAccountService::class.java)
                .checkInit(CancelCheckInitAction(DeleteAccountSelectPreSenterImpl.selectedAccountType))
                .await()
            view.hideLoading()
            if (response.isSuccess) {
                view.setRuleText(response.data?.ruleText ?: "")
            } else {
                onFailed(response.code, response.msg)
            }
        }
    }

    override fun toDeleteAccount() {
        DeleteAccountActivity.start(context)
    }
}
