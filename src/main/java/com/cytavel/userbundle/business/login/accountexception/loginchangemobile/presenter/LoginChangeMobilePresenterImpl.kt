package com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.login.UserLoginHelper
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.LoginChangeMobileActivity
import com.cytavel.userbundle.business.login.accountexception.model.AccountRetrieveService
import com.cytavel.userbundle.business.login.accountexception.model.RetrieveChangeMobileAction
import com.cytavel.userbundle.business.login.accountexception.model.RetrieveSendCodeAction
import com.cytavel.userbundle.net.UserNetClient
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class LoginChangeMobilePresenterImpl(context: Context, private val view: LoginChangeMobilePresenter.View) :
    AbstractPresenter(context, view), LoginChangeMobilePresenter {

    private var encryptUid: String? = null
    private var verifyToken: String? = null
    private var countdown = 0
    private var timer: CountDownTimer? = null

    private val service: AccountRetrieveService
        get() = UserNetClient.createService(AccountRetrieveService::class.java)

    override fun handleIntent(intent: Intent) {
        encryptUid = intent.getStringExtra(LoginChangeMobileActivity.EXTRA_ENCRYPT_UID)
        verifyToken = intent.getStringExtra(LoginChangeMobileActivity.EXTRA_VERIFICATION_AUTH_TOKEN)
    }

    /** Seconds until another code may be asked for; 0 when it may. */
    override fun getCountdown(): Int = countdown

    override fun sendCode(mobile: String) {
        coroutine.launch {
            val response = service.sendCode(RetrieveSendCodeAction(mobile)).await()
            if (response.isSuccess) {
                startCountdown()
            } else {
                view.showMessage(response.msg ?: getString(R.string.network_error))
            }
        }
    }

    private fun startCountdown() {
        timer?.cancel()
        countdown = COUNTDOWN_SECONDS
        view.showCountdown(getString(R.string.user_login_code_resend_after, countdown))
        timer = object : CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                countdown = (millisUntilFinished / 1000L).toInt() + 1
                view.showCountdown(getString(R.string.user_login_code_resend_after, countdown))
            }

            override fun onFinish() {
                countdown = 0
                view.resetCodeButton()
            }
        }.start()
    }

    override fun changeMobile(mobile: String, code: String) {
        view.showLoading()
        coroutine.launch {
            val response = service.changeMobile(RetrieveChangeMobileAction(mobile, code, encryptUid, verifyToken)).await()
            view.hideLoading()
            val data = response.data
            if (response.isSuccess && data != null) {
                view.showMessage(getString(R.string.change_mobile_success))
                UserLoginHelper.onLoginSuccess(context.applicationContext, data, mobile)
                view.finish()
            } else {
                view.showMessage(response.msg ?: getString(R.string.network_error))
            }
        }
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    companion object {
        const val COUNTDOWN_SECONDS = 60
    }
}
