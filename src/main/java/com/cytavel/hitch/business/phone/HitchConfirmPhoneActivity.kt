/*
 * Shows the signed-in user's stored phone number and lets the user either confirm it or go to the
 * change-mobile screen. The confirm button hands off to the presenter, which reports back through
 * the View callbacks: showSmsResult drives the pattern-captcha dialog, showCaptchaImage refreshes
 * its picture, and showVerificationCode opens the SMS code screen. Input finished in the dialog is
 * sent back to the presenter with the stored number. The activity finishes when the code screen
 * returns RESULT_OK or when a local mobile-change broadcast arrives. The extras read in init also
 * feed the page enter and exit tracking in onStart and onStop.
 */
package com.cytavel.hitch.business.phone

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.model.model.entity.RefreshSmsCodeResult
import com.cytavel.hitch.business.model.model.entity.SendSmsResult
import com.cytavel.hitch.business.phone.dialog.PatternCheckDialog
import com.cytavel.hitch.business.phone.presenter.HitchConfirmPhonePresenter
import com.cytavel.hitch.business.phone.presenter.HitchConfirmPhonePresenterImpl
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hitchplatform.utils.formatPhone
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.jingyao.freight.R

import kotlinx.coroutines.launch

import org.jetbrains.anko.internals.AnkoInternals

class HitchConfirmPhoneActivity : BaseBackActivity(),
    HitchConfirmPhonePresenter.View {
    /**
     * Lazy, so the presenter is built on first use in init, where setPresenter receives it.
     */
    private val presenter: HitchConfirmPhonePresenter by lazy { HitchConfirmPhonePresenterImpl(this, this) }
    /**
     * One dialog instance is reused across captcha rounds, so its listener is set only once, in
     * setupCaptchaListener.
     */
    private val patternCheckDialog by lazy { PatternCheckDialog() }
    /**
     * Defaults to TYPE_DRIVER when the launching intent carries no business type.
     */
    private var businessType: Int = TYPE_DRIVER
    /**
     * Zero means "not supplied" and keeps check_source out of the tracking params.
     */
    private var checkStatus: Int = 0
    /**
     * Zero means "not supplied" and keeps sim_check_results out of the tracking params.
     */
    private var simResult: Int = 0
    private var changeMobileReceiver = ChangeMobileReceiver()

    override fun getContentView(): Int {
        return R.layout.hitch_activity_confirm_phone
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun init() {
        super.init()
        setPresenter(presenter)

        // The receiver is registered here and unregistered in onDestroy. Its listener closes this
        // screen once the user changes number elsewhere, so the stale number is not confirmed.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            changeMobileReceiver,
            IntentFilter("com.cheyaoshi.mobile.change")
        )
        changeMobileReceiver.setOnMobileChangeListener {
            finish()
        }

        businessType = intent.getIntExtra(EXTRA_BUSINESS_TYPE, TYPE_DRIVER)
        checkStatus = intent.getIntExtra(EXTRA_CHECK_STATUS, 0)
        simResult = intent.getIntExtra(EXTRA_SIM_RESULT, 0)
        // The stored number is written to tvPhone before initTexts runs, because initTexts
        // reformats whatever text tvPhone holds. If the number is null, the layout's own text is
        // left in place.
        DBAccessor.getInstance().getUserAccessor().getPhoneNumber()?.let {
            findViewById<TextView>(R.id.tvPhone).text = it
        }

        findViewById<TextView>(R.id.tvBinding).setOnClickListener {
            // Only TYPE_PASSENGER logs the passenger event. Every other value, including unknown
            // ones, logs the driver event.
            trackClick(if (businessType == TYPE_PASSENGER) HitchClickUbtLogValues.CLICK_PAX_PHONE_CHECK_CHANGE_PHONE else HitchClickUbtLogValues.CLICK_DRIV_PHONE_CHECK_CHANGE_PHONE)
            HelloRouter.build(this, "/user/changeMobile").start()
        }
        findViewById<TextView>(R.id.tvConfirmPhone).setOnClickListener {
            runDelayed {
                // The presenter decides whether to request a captcha or SMS, and answers through
                // showSmsResult.
                presenter.confirmPhoneAction()
            }
        }
        initTexts()
        setupCaptchaListener()
    }

    private fun trackClick(event: HitchClickEvent) {
        HitchUbt.trackClick(event, "userGuid" to DBAccessor.getInstance().getUserAccessor().getUserGuid())
    }

    private fun initTexts() {
        // The grey-config check runs in a coroutine. The alternate title, tips and button texts
        // therefore appear only after it resolves to open, and the default layout texts remain
        // otherwise.
        coroutine.launch {
            if (HitchGreyConfigManager.isGreyOpen(
                    this@HitchConfirmPhoneActivity,
                    "phoneNum.check.optimize"
                )
            ) {
                findViewById<TextView>(R.id.tvTitle).text = getString(R.string.hitch_confirm_phone_new_title)
                findViewById<TextView>(R.id.tvPhone).text = formatPhone(findViewById<TextView>(R.id.tvPhone).text.toString(), " ", 3, 8)
                findViewById<TextView>(R.id.tvSubTitle).text = getString(R.string.hitch_confirm_phone_new_tips)
                findViewById<TextView>(R.id.tvBinding).text = getString(R.string.hitch_modify_phone_number)
                findViewById<TextView>(R.id.tvConfirmPhone).text = getString(R.string.hitch_confirm_phone_check)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the listener before unregistering means a late broadcast cannot call finish on
        // a destroyed activity.
        changeMobileReceiver.setOnMobileChangeListener(null)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changeMobileReceiver)
    }

    private fun setupCaptchaListener() {
        patternCheckDialog.setOnCaptchaImageListener(object :
            PatternCheckDialog.OnCaptchaImageListener {
            override fun onClose() {

            }

            // The captcha answer is sent together with the stored number. Nothing is sent if the
            // store has no number.
            override fun onInputFinish(code: String) {
                DBAccessor.getInstance().getUserAccessor().getPhoneNumber()?.let {
                    presenter.sendSmsCode(it, code)
                }
            }

            override fun onCaptchaRefresh() {
                DBAccessor.getInstance().getUserAccessor().getPhoneNumber()?.let {
                    presenter.refreshCaptcha(it)
                }
            }
        })
    }

    override fun showVerificationCode() {
        // The captcha step is over, so the dialog is closed before the code screen opens for a
        // result.
        patternCheckDialog.dismiss()
        HitchVerificationCodeActivity.start(
            this,
            REQUEST_CODE_VERIFY_CODE,
            businessType
        )
    }

    override fun showCaptchaImage(result: RefreshSmsCodeResult) {
        patternCheckDialog.refreshCaptchaImage(result.imageCaptcha)
    }

    override fun showSmsResult(result: SendSmsResult) {
        // The result is always bound to the dialog first. With imageStatus 2, a toast is shown and
        // the input is cleared for a retry. With 1, the dialog is shown. Other values do nothing
        // more.
        patternCheckDialog.bindSendSmsResult(result)
        when (result.imageStatus) {
            2 -> {
                HMUIToast.toast(
                    this,
                    getString(R.string.hitch_phone_vification_err)
                )
                patternCheckDialog.clearInput()
            }
            1 -> {
                patternCheckDialog.show(supportFragmentManager)
            }
        }
    }

    fun onCaptchaDismissed() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Finishing only on RESULT_OK leaves this screen in place if the user backs out of code
        // entry.
        if (requestCode == REQUEST_CODE_VERIFY_CODE && resultCode == RESULT_OK) {
            finish()
        }
    }

    companion object {
        /**
         * This request code links the verification screen's result to the check in
         * onActivityResult.
         */
        private const val REQUEST_CODE_VERIFY_CODE = 0x6F
        const val TYPE_PASSENGER = 1
        const val TYPE_DRIVER = 2
        const val EXTRA_BUSINESS_TYPE = "business_type"
        const val EXTRA_CHECK_STATUS = "check_status"
        const val EXTRA_CONFIRM_PHONE_TYPE = "confirm_phone_type"
        const val EXTRA_SIM_RESULT = "sim_result"

        fun start(
            context: Context,
            confirmPhoneType: Int = 1,
            businessType: Int = TYPE_DRIVER,
            checkStatus: Int = 0,
            simResult: Int = 0
        ) {
            // The four values are passed as intent extras under the EXTRA_ keys that init reads
            // back.
            AnkoInternals.internalStartActivity(
                context,
                HitchConfirmPhoneActivity::class.java,
                arrayOf(
                    EXTRA_CONFIRM_PHONE_TYPE to confirmPhoneType,
                    EXTRA_BUSINESS_TYPE to businessType,
                    EXTRA_CHECK_STATUS to checkStatus,
                    EXTRA_SIM_RESULT to simResult
                )
            )
        }
    }

    override fun onStart() {
        super.onStart()
        val params = HashMap<String, String>()
        params["userGuid"] = DBAccessor.getInstance().getUserAccessor().getUserGuid() ?: ""
        params["mobile_phone"] = DBAccessor.getInstance().getUserAccessor().getPhoneNumber()
        // With checkStatus 0 and simResult 0, only userGuid and mobile_phone are sent.
        if (checkStatus != 0) {
            params["check_source"] = checkStatus.toString()
        }
        if (simResult != 0) {
            params["sim_check_results"] = simResult.toString()
        }
        // Here any businessType other than TYPE_DRIVER is tracked as the passenger page, which
        // differs from trackClick's test.
        HitchUbt.trackPageHash(if (businessType != TYPE_DRIVER) HitchPageUbtLogValues.PAGE_PAX_PHONE_CHECK else HitchPageUbtLogValues.PAGE_DRIV_PHONE_CHECK,params)
    }

    override fun onStop() {
        super.onStop()
        val params = HashMap<String, String>()
        params["userGuid"] = DBAccessor.getInstance().getUserAccessor().getUserGuid() ?: ""
        params["mobile_phone"] = DBAccessor.getInstance().getUserAccessor().getPhoneNumber()
        if (checkStatus != 0) {
            params["check_source"] = checkStatus.toString()
        }
        if (simResult != 0) {
            params["sim_check_results"] = simResult.toString()
        }
        // This builds the same params as onStart, so the page-out event pairs with the page event
        // for each start/stop cycle.
        HitchUbt.trackPageOutHash(if (businessType != TYPE_DRIVER) HitchPageOutUbtLogValues.PAGE_PAX_PHONE_CHECK_OUT else HitchPageOutUbtLogValues.PAGE_DRIV_PHONE_CHECK_OUT,params)
    }
}
