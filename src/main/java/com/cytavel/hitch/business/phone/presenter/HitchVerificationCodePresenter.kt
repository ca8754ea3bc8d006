package com.cytavel.hitch.business.phone.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.model.entity.RefreshSmsCodeResult
import com.cytavel.hitch.business.model.model.entity.SendSmsResult

/** The SMS code page: checks the typed code, sends a new code (behind a picture code when asked). */
interface HitchVerificationCodePresenter : BasePresenter {

    fun verifyCode(phone: String, code: String)

    fun resendSmsCode()

    /** The user typed the picture code: send the SMS code with it. */
    suspend fun patternInputFinished(captchaCode: String)

    suspend fun captchaRefresh()

    interface View {
        /** The typed code is wrong. */
        fun showVerificationError()

        fun onRefreshSmsCode(result: RefreshSmsCodeResult)

        fun onSendSmsResult(result: SendSmsResult)

        /** The outcome of a code check. */
        fun onCheckResult(result: Boolean)
    }
}
