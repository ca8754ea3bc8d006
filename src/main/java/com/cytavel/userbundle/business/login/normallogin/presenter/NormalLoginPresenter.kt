package com.cytavel.userbundle.business.login.normallogin.presenter

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo

/**
 * Login by mobile number: agreement check, SMS code request (behind a swipe check when the server
 * asks for one) and Alipay login.
 */
interface NormalLoginPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView {
        fun dismissCaptcha()
        fun setProtocolCheckIcon(resId: Int)
        fun showSwipeCaptcha(bgBitmap: Bitmap, swipeBitmap: Bitmap, captchaType: Int)
        fun setPhoneNumber(phoneNumber: String)
        fun showLoginProblems(problems: List<ProblemInfo>)
        fun showCaptchaError(refresh: Boolean, errorMsg: String)
    }

    fun onAttach(context: Context)
    fun handleArguments(arguments: Bundle)
    fun onViewDestroyed()
    fun onPhoneFocusChange(hasFocus: Boolean)
    fun onPhoneTextChanged(count: Int)
    fun onPhoneKey(event: KeyEvent?)
    fun clearPhoneNumber()
    fun onProtocolCheckClick()
    fun openProtocol(link: String?)
    fun requestSmsCode(mobile: String)
    fun checkCaptcha(offset: Int)
    fun refreshCaptcha()
    fun onAliPayLoginClick()
    fun onLoginProblemsClick()
    fun onBackClick()
    fun onCloseClick()
}
