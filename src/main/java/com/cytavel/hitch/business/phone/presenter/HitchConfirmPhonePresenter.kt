package com.cytavel.hitch.business.phone.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.model.entity.RefreshSmsCodeResult
import com.cytavel.hitch.business.model.model.entity.SendSmsResult

/** Confirming the account's mobile: an SMS code is sent to it (behind a picture code when the server asks). */
interface HitchConfirmPhonePresenter : BasePresenter {

    /** The user confirmed the number: send the code. */
    fun confirmPhoneAction()

    /** Sends the code again with the picture code the user typed. */
    fun sendSmsCode(phone: String, captchaCode: String)

    fun refreshCaptcha(phone: String)

    interface View {
        /** The code was sent: go to the code page. */
        fun showVerificationCode()

        fun showCaptchaImage(result: RefreshSmsCodeResult)

        /** The server asked for a picture code (imageStatus 1) or the picture code was wrong (2). */
        fun showSmsResult(result: SendSmsResult)
    }
}
