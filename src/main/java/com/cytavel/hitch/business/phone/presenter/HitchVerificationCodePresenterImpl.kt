package com.cytavel.hitch.business.phone.presenter

import android.app.Activity
import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.phone.model.api.CheckSmsCodeRequest
import com.cytavel.hitch.business.phone.model.api.RefreshCaptchaRequest
import com.cytavel.hitch.business.phone.model.api.SendSmsCodeRequest
import com.cytavel.hitch.event.VerificationCodeEvent
import com.cytavel.networking.http.core.await
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * A right code tells the app the phone is checked ([VerificationCodeEvent]) and closes the page
 * with RESULT_OK; a wrong one shows the error.
 */
class HitchVerificationCodePresenterImpl(
    context: Context,
    private val view: HitchVerificationCodePresenter.View
) : AbstractPresenter(context, null), HitchVerificationCodePresenter {

    private fun phone(): String = DBAccessor.getInstance().getUserAccessor().getPhoneNumber()

    override fun verifyCode(phone: String, code: String) {
        coroutine.launch {
            val response = HitchPhoneNet.service.checkSmsCode(CheckSmsCodeRequest().apply {
                mobile = phone
                this.code = code
            }).await(catchError = true)
            val passed = response.isSuccess && response.data == true
            view.onCheckResult(passed)
            if (passed) {
                EventBus.getDefault().post(VerificationCodeEvent())
                (context as? Activity)?.run {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            } else {
                view.showVerificationError()
            }
        }
    }

    override fun resendSmsCode() {
        coroutine.launch { send("") }
    }

    override suspend fun patternInputFinished(captchaCode: String) {
        send(captchaCode)
    }

    override suspend fun captchaRefresh() {
        val response = HitchPhoneNet.service.refreshCaptcha(RefreshCaptchaRequest().apply { mobile = phone() })
            .await(catchError = true)
        response.data?.takeIf { response.isSuccess }?.let { view.onRefreshSmsCode(it) }
    }

    private suspend fun send(captchaCode: String) {
        val response = HitchPhoneNet.service.sendSmsCode(SendSmsCodeRequest().apply {
            mobile = phone()
            this.captchaCode = captchaCode
        }).await(catchError = true)
        val result = response.data
        if (response.isSuccess && result != null) {
            view.onSendSmsResult(result)
        } else {
            HMUIToast.toast(context, response.msg ?: "")
        }
    }
}
