package com.cytavel.hitch.business.phone.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.phone.model.api.RefreshCaptchaRequest
import com.cytavel.hitch.business.phone.model.api.SendSmsCodeRequest
import com.cytavel.networking.http.core.await
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.launch

/**
 * Sends the SMS code to the stored mobile. An answer with imageStatus 0 means the code went out;
 * 1 asks for a picture code first; 2 means the picture code was wrong.
 */
class HitchConfirmPhonePresenterImpl(
    context: Context,
    private val view: HitchConfirmPhonePresenter.View
) : AbstractPresenter(context, null), HitchConfirmPhonePresenter {

    override fun confirmPhoneAction() {
        sendSmsCode(DBAccessor.getInstance().getUserAccessor().getPhoneNumber(), "")
    }

    override fun sendSmsCode(phone: String, captchaCode: String) {
        coroutine.launch {
            val response = HitchPhoneNet.service.sendSmsCode(SendSmsCodeRequest().apply {
                mobile = phone
                this.captchaCode = captchaCode
            }).await(catchError = true)
            val result = response.data
            if (!response.isSuccess || result == null) {
                HMUIToast.toast(context, response.msg ?: "")
                return@launch
            }
            if (result.imageStatus == 0) {
                view.showVerificationCode()
            } else {
                view.showSmsResult(result)
            }
        }
    }

    override fun refreshCaptcha(phone: String) {
        coroutine.launch {
            val response = HitchPhoneNet.service.refreshCaptcha(RefreshCaptchaRequest().apply { mobile = phone })
                .await(catchError = true)
            response.data?.takeIf { response.isSuccess }?.let { view.showCaptchaImage(it) }
        }
    }
}
