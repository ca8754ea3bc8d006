package com.cytavel.userbundle.business.securitypsw.retrieve.presenter

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.securitypsw.datesource.UserSecurityPSWService
import com.cytavel.userbundle.business.securitypsw.encryptPassword
import com.cytavel.userbundle.business.securitypsw.model.api.ResetSecurityPSWAction
import com.cytavel.userbundle.business.securitypsw.model.api.SecurityPSWCodeAction
import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus
import com.cytavel.userbundle.business.securitypsw.utils.SecurityPSWMatcherUtil
import com.cytavel.userbundle.net.UserNetClient
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class RetrievePasswordPresenterImpl(context: Context, private val view: RetrievePasswordPresenter.View) :
    AbstractPresenter(context, view), RetrievePasswordPresenter {

    private var countdown = 0
    private var timer: CountDownTimer? = null

    private val service: UserSecurityPSWService
        get() = UserNetClient.createService(UserSecurityPSWService::class.java)

    override fun getCountdown(): Int = countdown

    override fun onPasswordChanged(password: String) {
        // the rule hint goes away as soon as the new text is fine
        if (SecurityPSWMatcherUtil.mathPSW(password) == SecurityPSWMatchStatus.SUCCESS) {
            view.setInputErrorVisible(false)
        }
    }

    override fun sendVerifyCode(mobile: String) {
        coroutine.launch {
            val response = service.sendResetCode(SecurityPSWCodeAction(mobile)).await()
            if (!response.isSuccess) {
                view.showMessage(response.msg ?: getString(R.string.network_error))
                return@launch
            }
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
    }

    override fun resetPassword(mobile: String, code: String, password: String) {
        val error = when (SecurityPSWMatcherUtil.mathPSW(password)) {
            SecurityPSWMatchStatus.LENGTH_ERROR -> R.string.user_string_security_psw_input_length_error_text
            SecurityPSWMatchStatus.CONTENT_ERROR -> R.string.user_string_security_psw_input_content_error_text
            SecurityPSWMatchStatus.NUM_LETTERS_ERROR -> R.string.user_string_security_psw_input_error_text
            else -> 0
        }
        if (error != 0) {
            view.showInputError(getString(error))
            return
        }
        view.showLoading()
        coroutine.launch {
            val info = encryptPassword(context, password)
            if (info == null) {
                view.hideLoading()
                view.showMessage(getString(R.string.user_string_security_psw_set_fail))
                return@launch
            }
            val action = ResetSecurityPSWAction(mobile, code, info.encryptList[0])
            action.kToken = info.kToken
            val response = service.resetSecurityPSW(action).await()
            view.hideLoading()
            if (response.isSuccess) {
                view.showMessage(getString(R.string.user_string_security_psw_set_success))
                // the modify screen closes too when it gets this code back
                view.finishWithResult(Intent().putExtra("mobile", mobile))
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
