/*
 * Drives an SMS verification-code screen: it shows the stored phone masked, runs a resend
 * countdown, and passes typed codes, resend taps and image-captcha input to the presenter. The
 * presenter answers through the View methods, and onSendSmsResult uses imageStatus to choose
 * between showing the pattern-check dialog and toasting an error. businessType is read from the
 * intent in init, and each tracking method uses it to pick driver (2) or passenger events. init
 * registers the login receiver, and onDestroy cancels the timer and unregisters that receiver.
 */
package com.cytavel.hitch.business.phone

import android.app.Activity
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.model.model.entity.RefreshSmsCodeResult
import com.cytavel.hitch.business.model.model.entity.SendSmsResult
import com.cytavel.hitch.business.phone.dialog.PatternCheckDialog
import com.cytavel.hitch.business.phone.presenter.HitchVerificationCodePresenter
import com.cytavel.hitch.business.phone.presenter.HitchVerificationCodePresenterImpl
import com.cytavel.hitch.business.userpage.maskPhone
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.receiver.HitchLoginOrOutReceiver
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter
import com.cytavel.userbundle.business.login.view.InputEditTextGroup
import com.jingyao.freight.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.anko.internals.AnkoInternals

class HitchVerificationCodeActivity : BaseBackActivity(), LoginOrOutReceiver.OnLoginOrOutListener,
    HitchVerificationCodePresenter.View, IInputEditTextGroupPresenter.OnInputFinishedListener {
    companion object {
        /**
         * Countdown length in milliseconds (60 000). showCountDown divides it by 1000, so the
         * first label shows 60.
         */
        const val TIMEOUT = 60 * 1000L
        const val COUNT_DOWN_INTERVAL = 1000L //倒计时间隔
        /**
         * Intent extra key for businessType. init falls back to 2 (driver) when the extra is
         * absent.
         */
        const val BUSINESS_TYPE_KEY = "business_type"
        /**
         * 启动验证码页面
         */
        fun start( context: Activity, requestCode :Int,businessType : Int) {
            // Starts the screen for a result, so the caller gets the outcome under requestCode.
            // The pair array becomes an intent extra that init reads back.
            AnkoInternals.internalStartActivityForResult(
                context,
                HitchVerificationCodeActivity::class.java,
                requestCode,
                arrayOf(BUSINESS_TYPE_KEY to businessType))
        }
    }

    /**
     * Only one timer exists at a time: startCountDown cancels and replaces it, and onDestroy
     * cancels it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Caches the phone shown on screen. onLogoutSuccess clears it so that the next load reads
     * storage again.
     */
    private var lastLoginPhone: String? = null
    /**
     * Created on first use. initPatternCheckListener attaches its listener during init, before any
     * send result can show it.
     */
    private val patternCheckDialog: PatternCheckDialog by lazy { PatternCheckDialog() }
    // 2 为车主，其余为乘客
    private var businessType = 2

    private val loginOrOutReceiver : HitchLoginOrOutReceiver by lazy { HitchLoginOrOutReceiver() }

    /**
     * Built on first use, with this activity as both the context and the View that receives
     * presenter callbacks.
     */
    private val presenter: HitchVerificationCodePresenter by lazy {
        HitchVerificationCodePresenterImpl(this, this)
    }

    /**
     * Returns the cached phone when it is non-empty. Otherwise it queries storage on the main
     * dispatcher and caches only a non-null result, so a missing phone is queried again on the
     * next call.
     */
    private suspend fun loadLastLoginAccountPhone(): String? {
        if (!TextUtils.isEmpty(lastLoginPhone)) {
            return lastLoginPhone
        }
        val phone = withContext(Dispatchers.Main) {
            queryLastLoginAccountPhone()
        }
        phone?.let {
            lastLoginPhone = it
        }
        return phone
    }

    /** The mobile of the signed-in account (null when none is stored). */
    private fun queryLastLoginAccountPhone(): String? =
        DBAccessor.getInstance().getUserAccessor().getPhoneNumber()?.takeIf { it.isNotEmpty() }

    private fun showCountDown(time: Long) {
        // Converts milliseconds to whole seconds by integer division, e.g. 59 700 ms is shown as
        // 59.
        findViewById<TextView>(R.id.tvResend)?.text = getString(R.string.hitch_count_down, time / 1000)
    }

    private fun trackPhoneVerificationPage() {
        // Any businessType other than 2 counts as passenger.
        val pageEvent = if (businessType != 2)
            HitchPageUbtLogValues.PAGE_PAX_PHONE_VERIFICATION
        else
            HitchPageUbtLogValues.PAGE_DRIVER_PHONE_VERIFICATION

        // userGuid falls back to an empty string, but mobile_phone may stay null. The whole map is
        // sent as JSON.
        val userMap = HashMap<String, String?>().apply {
            put("userGuid", DBAccessor.getInstance().getUserAccessor().getUserGuid() ?: "")
            put("mobile_phone", DBAccessor.getInstance().getUserAccessor().getPhoneNumber())
        }
        HitchUbt.onEvent(
            this@HitchVerificationCodeActivity,
            pageEvent,
            "additionType" to "用户信息",
            "additionValue" to userMap.toJson()
        )
    }

    private fun startCountDown() {
        // Cancelling first stops a repeated start from leaving two timers writing the same label.
        cancelCountDown()
        // Resend stays disabled until the timer's onFinish calls resetResendButton.
        findViewById<TextView>(R.id.tvResend)?.isEnabled = false
        showCountDown(TIMEOUT)
        // The timer runs 300 ms longer than TIMEOUT, so a tick near 60 300 ms still shows 60
        // before counting down. onFinish then re-enables resend.
        countDownTimer = object : CountDownTimer(
            TIMEOUT + 300,
            COUNT_DOWN_INTERVAL
        ) {

            override fun onFinish() {
                resetResendButton()
            }

            override fun onTick(millisUntilFinished: Long) {
                showCountDown(millisUntilFinished)
            }
        }.also { it.start() }
    }

    private fun cancelCountDown() {
        countDownTimer?.cancel()
        // A null timer means none is running, so calling cancel again does nothing.
        countDownTimer = null
    }

    private fun resetResendButton() {
        findViewById<TextView>(R.id.tvResend)?.text = getString(R.string.hitch_verification_code_resend)
        findViewById<TextView>(R.id.tvResend)?.isEnabled = true
    }

    private fun initPatternCheckListener() {
        patternCheckDialog.setOnCaptchaImageListener(object : PatternCheckDialog.OnCaptchaImageListener {
            override fun onClose() {
            }

            override fun onInputFinish(captchaImageInputStr: String) {
                // Launched in the activity's lifecycleScope, so the coroutine is cancelled when
                // the activity is destroyed.
                lifecycleScope.launch {
                    presenter.patternInputFinished(captchaImageInputStr)
                }
            }

            override fun onCaptchaRefresh() {
                lifecycleScope.launch {
                    presenter.captchaRefresh()
                }
            }
        })
    }

    override fun showVerificationError() {
        //重置验证码
        findViewById<InputEditTextGroup>(R.id.captcha_input)?.clearInputString()
        // Builds a one-button dialog whose button only dismisses it.
        val builder = HMUIDialogHelper.Builder01(this)
        builder.setTitle(getString(R.string.hitch_dialog_verification_error_title))
        val buttonParams = IDialogContentProvider.ButtonParams().apply {
            setText(getString(R.string.hitch_ok))
            setStyle(0)
            setOnClickListener {
                HMUIDialogHelper.dismiss(it)
            }
        }
        builder.addButton(buttonParams).build().show()
    }

    override fun onRefreshSmsCode(result: RefreshSmsCodeResult) {
        // Updates the captcha image inside the pattern-check dialog.
        patternCheckDialog.refreshCaptchaImage(result.imageCaptcha)
    }

    override fun onSendSmsResult(result: SendSmsResult) {
        // The dialog always gets the result before the status check. Status 1 opens the dialog,
        // status 2 toasts an error and clears its input, and any other status does nothing more.
        patternCheckDialog.bindSendSmsResult(result)
        when (result.imageStatus) {
            1 -> {
                patternCheckDialog.show(supportFragmentManager)
            }
            2 -> {
                HMUIToast.toast(
                    this,
                    getString(R.string.hitch_phone_vification_err)
                )
                patternCheckDialog.clearInput()
            }
        }
    }

    override fun onCheckResult(result: Boolean) {
        // Reports the outcome as the string "true" or "false" under the passenger or driver event.
        if (businessType != 2) {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_PAX_SEND_CODE_VALIDATION_RESULT,
                "userGuid" to DBAccessor.getInstance().getUserAccessor().getUserGuid(),
                "check_result" to result.toString()
            )
        } else {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_DRIV_SEND_CODE_VALIDATION_RESULT,
                "userGuid" to DBAccessor.getInstance().getUserAccessor().getUserGuid(),
                "check_result" to result.toString()
            )
        }
    }

    fun onVerificationPassed() {
    }

    override fun getContentView(): Int = R.layout.hitch_activity_verification_code

    override fun init() {
        super.init()
        // Must be read before trackPhoneVerificationPage, which branches on it later in this
        // method.
        businessType = intent.getIntExtra(BUSINESS_TYPE_KEY, 2)
        // 初始化输入验证码
        findViewById<InputEditTextGroup>(R.id.captcha_input)?.setOnInputFinishedListener(this)
        //展示手机号
        lifecycleScope.launch {
            // Resumes after init has returned. When no phone is stored, the label keeps the text
            // from the layout.
            val phone = loadLastLoginAccountPhone()
            if (phone != null) {
                findViewById<TextView>(R.id.tvPhone)?.text =
                    getString(R.string.hitch_verification_code_phone, maskPhone(phone))
            }
        }
        findViewById<TextView>(R.id.tvResend).setOnClickListener {
            throttleClick {
                presenter.resendSmsCode()
            }
        }
        initPatternCheckListener()

        findViewById<InputEditTextGroup>(R.id.captcha_input)?.postDelayed({
            findViewById<InputEditTextGroup>(R.id.captcha_input)?.active()
        }, 500)
        trackPhoneVerificationPage()

        // The countdown starts once the activity first reaches the resumed state, not during init
        // itself.
        lifecycleScope.launchWhenResumed {
            startCountDown()
        }
        loginOrOutReceiver.setOnLoginOrOutListener(this)
        // Registered with the application context. onDestroy clears the listener and unregisters
        // with the same context.
        loginOrOutReceiver.register(applicationContext)
    }

    override fun isTintStatusBar(): Boolean = true

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so its callbacks stop writing to views after the activity is destroyed.
        cancelCountDown()
        loginOrOutReceiver.setOnLoginOrOutListener(null)
        loginOrOutReceiver.unregister(applicationContext)
    }

    override fun onInputFinished(code: String) {
        // Verification uses the phone read fresh from storage, not the cached lastLoginPhone. When
        // no phone is stored, no request is made.
        DBAccessor.getInstance().getUserAccessor().getPhoneNumber()?.let {
            presenter.verifyCode(it, code)
        }
    }

    override fun onLoginSuccess() {

    }

    override fun onLogoutSuccess() {
        // Clears the cached phone so that loadLastLoginAccountPhone queries storage again.
        lastLoginPhone = null
    }

    override fun onStart() {
        super.onStart()
        // Page-enter events use the same passenger or driver split as the page-out events in
        // onStop.
        if (businessType != 2) {
            HitchUbt.trackPage(
                HitchPageUbtLogValues.PAGE_PAX_SEND_CHECK,
                "userGuid" to DBAccessor.getInstance().getUserAccessor().getUserGuid(),
                "mobile_phone" to DBAccessor.getInstance().getUserAccessor().getPhoneNumber()
            )
        } else {
            HitchUbt.trackPage(
                HitchPageUbtLogValues.PAGE_DRIV_SEND_CHECK,
                "userGuid" to DBAccessor.getInstance().getUserAccessor().getUserGuid(),
                "mobile_phone" to DBAccessor.getInstance().getUserAccessor().getPhoneNumber()
            )
        }
    }

    override fun onStop() {
        super.onStop()
        // Mirrors onStart, so the entry event sent there has a matching exit event with the same
        // fields.
        if (businessType != 2) {
            HitchUbt.trackPageOut(
                HitchPageOutUbtLogValues.PAGE_PAX_SEND_CHECK_OUT,
                "userGuid" to DBAccessor.getInstance().getUserAccessor().getUserGuid(),
                "mobile_phone" to DBAccessor.getInstance().getUserAccessor().getPhoneNumber()
            )
        } else {
            HitchUbt.trackPageOut(
                HitchPageOutUbtLogValues.PAGE_DRIV_SEND_CHECK_OUT,
                "userGuid" to DBAccessor.getInstance().getUserAccessor().getUserGuid(),
                "mobile_phone" to DBAccessor.getInstance().getUserAccessor().getPhoneNumber()
            )
        }
    }
}
