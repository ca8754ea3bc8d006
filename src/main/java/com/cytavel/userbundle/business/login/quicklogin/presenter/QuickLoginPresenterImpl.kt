package com.cytavel.userbundle.business.login.quicklogin.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.UserLoginHelper
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.model.api.LoginService
import com.cytavel.userbundle.business.login.model.api.QuickLoginAction
import com.cytavel.userbundle.environment.UserH5Helper
import com.cytavel.userbundle.net.UserNetClient
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class QuickLoginPresenterImpl(context: Context, private val view: QuickLoginPresenter.View) :
    AbstractPresenter(context, view), QuickLoginPresenter {

    private var protocolChecked = false
    private var released = false

    override fun attach(context: Context) {
        released = false
    }

    override fun handleArguments(arguments: Bundle) {
        view.setLoginEnabled(true)
    }

    override fun getOperatorProtocolName(operatorType: String): String = when (operatorType) {
        OPERATOR_CMCC -> getString(R.string.login_quick_login_protocol_cmcc)
        OPERATOR_CUCC -> getString(R.string.login_quick_login_protocol_cucc)
        else -> getString(R.string.login_quick_login_protocol_ctcc)
    }

    override fun openOperatorProtocol(operatorType: String) {
        WebStarter.with(context).setUrl(UserH5Helper.getUrl("operator-protocol-" + operatorType.lowercase())).start()
    }

    override fun openLegalItems() {
        WebStarter.with(context).setUrl(UserH5Helper.getUrl("user-protocol")).start()
    }

    override fun switchProtocolCheck() {
        protocolChecked = !protocolChecked
        view.setProtocolCheckIcon(
            if (protocolChecked) R.drawable.user_icon_protocol_check_new else R.drawable.user_icon_protocol_uncheck_new
        )
    }

    override fun quickLogin(phone: String, operatorType: String?) {
        if (!protocolChecked) {
            view.showMessage(getString(R.string.user_login_protocol_uncheck_hint))
            return
        }
        val activity = context as? Activity ?: return
        view.setLoginEnabled(false)
        MobTechAuthUtil.verify(activity, object : MobTechAuthUtil.VerifyCallback {
            override fun onComplete(result: MobTechAuthUtil.VerifyResult) {
                coroutine.launch {
                    val response = UserNetClient.createService(LoginService::class.java)
                        .quickLogin(QuickLoginAction(result.token, result.opToken, result.operator))
                        .await()
                    val data = response.data
                    if (released) return@launch
                    view.setLoginEnabled(true)
                    if (response.isSuccess && data != null) {
                        UserLoginHelper.onLoginSuccess(context, data, data.mobile)
                    } else {
                        view.showMessage(response.msg)
                    }
                }
            }

            override fun onFailure(code: Int, message: String) {
                if (released) return
                // one-tap did not work out: the user goes on with the SMS login
                view.setLoginEnabled(true)
                view.showMessage(getString(R.string.login_quick_login_fail))
                changeLoginType()
            }
        })
    }

    override fun aliPayLogin() {
        if (!protocolChecked) {
            view.showMessage(getString(R.string.user_login_protocol_uncheck_hint))
            return
        }
        (context as? Activity)?.let { activity -> UserLoginHelper.loginByAlipay(activity) { view.showMessage(it) } }
    }

    override fun changeLoginType() {
        (context as? LoginActivity)?.showNormalLogin(true)
    }

    override fun loadLoginProblems() {
        view.showLoginProblems(
            mutableListOf(
                ProblemInfo(getString(R.string.user_login_problem_find_account), getString(R.string.user_login_problem_find_account_desc), "/find_account"),
                ProblemInfo(getString(R.string.user_login_problem_delete_account), getString(R.string.user_login_problem_delete_account_desc), "/delete_account")
            )
        )
    }

    override fun close() {
        view.finish()
    }

    override fun release() {
        released = true
    }

    companion object {
        const val OPERATOR_CMCC = "CMCC"
        const val OPERATOR_CUCC = "CUCC"
    }
}
