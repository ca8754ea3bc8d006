package com.cytavel.userbundle.business.login.normallogin.presenter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.KeyEvent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.UserLoginHelper
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.CheckCaptchaAction
import com.cytavel.userbundle.business.login.model.api.LoginService
import com.cytavel.userbundle.business.login.model.api.SendCodeAction
import com.cytavel.userbundle.environment.UserH5Helper
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUbtUtil
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class NormalLoginPresenterImpl(context: Context, private val view: NormalLoginPresenter.View) :
    AbstractPresenter(context, view), NormalLoginPresenter {

    private var protocolChecked = false
    private var mobile = ""
    private var captchaId: String? = null
    private var phoneInputTracked = false

    private val service: LoginService
        get() = UserNetClient.createService(LoginService::class.java)

    override fun onAttach(context: Context) {
        // a fresh attach starts a fresh flow: no captcha from an earlier screen is reused
        captchaId = null
    }

    override fun handleArguments(arguments: Bundle) {
        arguments.getString(LoginActivity.KEY_MOBILE)?.let { view.setPhoneNumber(it) }
    }

    override fun onViewDestroyed() {
        view.dismissCaptcha()
    }

    override fun onPhoneFocusChange(hasFocus: Boolean) {
        if (hasFocus && !phoneInputTracked) {
            phoneInputTracked = true
            UserUbtUtil.trackClick("usr", PAGE_NAME_LOGIN, "usr_input_phone", null)
        }
    }

    override fun onPhoneTextChanged(count: Int) {
        // a fresh number needs a fresh swipe check
        captchaId = null
    }

    override fun onPhoneKey(event: KeyEvent?) {
        if (event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DEL) {
            captchaId = null
        }
    }

    override fun clearPhoneNumber() {
        view.setPhoneNumber("")
    }

    override fun onProtocolCheckClick() {
        protocolChecked = !protocolChecked
        view.setProtocolCheckIcon(
            if (protocolChecked) R.drawable.user_icon_protocol_check_new else R.drawable.user_icon_protocol_uncheck_new
        )
    }

    override fun openProtocol(link: String?) {
        WebStarter.with(context).setUrl(if (link.isNullOrEmpty()) UserH5Helper.getUrl("user-protocol") else link).start()
    }

    override fun requestSmsCode(mobile: String) {
        if (!protocolChecked) {
            view.showMessage(getString(R.string.user_login_protocol_uncheck_hint))
            return
        }
        if (!MOBILE_REGEX.matches(mobile)) {
            view.showMessage(getString(R.string.login_phone_error))
            return
        }
        this.mobile = mobile
        sendCode(null)
    }

    private fun sendCode(captchaTicket: String?) {
        view.showLoading()
        coroutine.launch {
            val response = service.sendCode(SendCodeAction(mobile, captchaTicket)).await()
            view.hideLoading()
            when {
                response.isSuccess -> {
                    view.dismissCaptcha()
                    (context as? LoginActivity)?.showVerifyCode(mobile)
                }
                response.code == CODE_CAPTCHA_REQUIRED -> loadCaptcha()
                else -> view.showMessage(response.msg)
            }
        }
    }

    private fun loadCaptcha() {
        coroutine.launch {
            val response = service.getCaptcha(CaptchaAction(mobile)).await()
            val captcha = response.data
            if (!response.isSuccess || captcha == null) {
                view.showMessage(response.msg ?: getString(R.string.network_error))
                return@launch
            }
            val bg = decode(captcha.bgImage)
            val piece = decode(captcha.swipeImage)
            if (bg == null || piece == null) {
                view.showMessage(getString(R.string.network_error))
                return@launch
            }
            captchaId = captcha.captchaId
            view.showSwipeCaptcha(bg, piece, captcha.captchaType)
        }
    }

    private fun decode(base64: String?): Bitmap? {
        if (base64.isNullOrEmpty()) return null
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    override fun checkCaptcha(offset: Int) {
        coroutine.launch {
            val response = service.checkCaptcha(CheckCaptchaAction(mobile, captchaId, offset)).await()
            val ticket = response.data?.ticket
            if (response.isSuccess && ticket != null) {
                view.dismissCaptcha()
                sendCode(ticket)
            } else {
                view.showCaptchaError(true, response.msg ?: getString(R.string.user_login_captcha_error))
            }
        }
    }

    override fun refreshCaptcha() {
        loadCaptcha()
    }

    override fun onAliPayLoginClick() {
        if (!protocolChecked) {
            view.showMessage(getString(R.string.user_login_protocol_uncheck_hint))
            return
        }
        (context as? Activity)?.let { activity -> UserLoginHelper.loginByAlipay(activity) { view.showMessage(it) } }
    }

    override fun onLoginProblemsClick() {
        view.showLoginProblems(
            listOf(
                ProblemInfo(getString(R.string.user_login_problem_find_account), getString(R.string.user_login_problem_find_account_desc), "/find_account"),
                ProblemInfo(getString(R.string.user_login_problem_delete_account), getString(R.string.user_login_problem_delete_account_desc), "/delete_account")
            )
        )
    }

    override fun onBackClick() {
        (context as? Activity)?.onBackPressed()
    }

    override fun onCloseClick() {
        view.finish()
    }

    companion object {
        const val PAGE_NAME_LOGIN = "user_login"

        /** The server's answer when a code request needs a passed swipe check first. */
        const val CODE_CAPTCHA_REQUIRED = 1012

        private val MOBILE_REGEX = Regex("^1\\d{10}$")
    }
}
