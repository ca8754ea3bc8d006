/*
 * Runs the screen where a driver enters an SMS verification code for an express order, while a
 * lazily built presenter handles intent parsing, loading, sending and resending. The presenter
 * reports back through the View callbacks, which update the countdown text, clear the input or
 * close the screen. A typed code arrives through onInputFinished and waits in smsCode until the
 * submit button reads it. onCreate parses the intent before loading data, and inflates the layout
 * before any view is touched.
 */
package com.cytavel.express.business.driver.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.cytavel.express.activity.ExpressActivity
import com.cytavel.express.business.driver.model.ExpressTimeBountyEvent
import com.cytavel.express.business.driver.presenter.ExpressVerifySmsCodePresenter
import com.cytavel.express.business.driver.presenter.ExpressVerifySmsCodePresenterImpl
import com.cytavel.express.ubt.PageView
import com.cytavel.express.ubt.PageViewOut
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hiubt.HiUBT
import com.cytavel.user.service.UserServiceManager
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.activity_driver_verification_code.*
import java.util.HashMap

class ExpressVerificationCodeActivity : ExpressActivity(), ExpressVerifySmsCodePresenter.View,
        IInputEditTextGroupPresenter.OnInputFinishedListener {
    companion object {

        const val virtualMobileSender = "virtualMobileSender"
        const val virtualMobileReceiver = "virtualMobileReceiver"
        const val virtualMobile = "virtualMobile"
        const val driverOrderDetail = "driverOrderDetail"
        const val currentPassengerOrderInfo = "currentPassengerOrderInfo"
    }

    /**
     * Stays null until the input group reports a finished code, and clearInput resets it to an
     * empty string; sendVerifyCode rejects both.
     */
    private var smsCode: String? = null

    /**
     * First accessed by setPresenter in onCreate; the activity is passed for both constructor
     * arguments.
     */
    private val presenter: ExpressVerifySmsCodePresenterImpl by lazy {
        ExpressVerifySmsCodePresenterImpl(this, this)
    }

    /**
     * Turns the arrow half a turn around its centre: with isExpend true it goes from 180 to 360
     * degrees, back to rest, otherwise from 0 to 180. fillAfter keeps the final angle once the 100
     * ms animation ends.
     */
    private fun rotateArrow(view: View, isExpend: Boolean) {
        if (isExpend) {
            val animation = RotateAnimation(
                    180.0f,
                    360.0f,
                    view.width / 2.0f,
                    view.height / 2.0f
            )
            animation.duration = 100L
            animation.fillAfter = true
            view.startAnimation(animation)
        } else {
            val animation = RotateAnimation(
                    0f,
                    180.0f,
                    view.width / 2.0f,
                    view.height / 2.0f
            )
            animation.duration = 100L
            animation.fillAfter = true
            view.startAnimation(animation)
        }
    }

    /**
     * Starts false, so onCreate hides the extra info panel; only toggleMoreInfo flips it.
     */
    private var expanded = false

    /**
     * The focus flags are set first because requestFocus has no effect on a view that cannot take
     * focus.
     */
    private fun focusEditText(editText: EditText) {
        editText.isClickable = true
        editText.isFocusableInTouchMode = true
        editText.isFocusable = true
        editText.requestFocus()
    }

    private fun focusFirstInput() {
        val firstEditText = verifyCodeInputEdit.firstEt
        // 获得输入框焦点
        focusEditText(firstEditText)
        // 显示是输入框获得焦点后打开输入法
        showSoftKeyboard()
    }

    private fun onResendClicked() {
        presenter.resendSmsCode()
    }

    private fun closePage() {
        finish()
    }

    private fun toggleMoreInfo(v: View) {
        // Gets the state before it flips, so a closed panel (false) turns the arrow 0 to 180
        // degrees as it opens.
        rotateArrow(expandArrow, expanded)
        if (expanded) {
            hide(moreInfoView)
            expanded = false
        } else {
            show(moreInfoView)
            expanded = true
        }
    }

    private fun sendVerifyCode() {
        // Covers both a null code and the empty string left by clearInput.
        if (TextUtils.isEmpty(smsCode)) {
            toast(getString(R.string.express_input_receive_sms_code))
            return
        }
        presenter.sendSmsCode(smsCode!!)
    }

    /**
     * Writes the same countdown text into smsTimes as updateSmsCountdown.
     */
    override fun updateSmsTimes(seconds: Int) {
        smsTimes.text = getString(R.string.express_sms_code_count, seconds)
    }

    /**
     * Returns the bounty info with RESULT_OK under a fixed key for the activity that started this
     * one for a result.
     */
    override fun finishWithResult(extra: ExpressTimeBountyEvent) {
        val retData = Intent()
        retData.putExtra("key_express_time_bounty_info", extra)
        setResult(Activity.RESULT_OK, retData)
        finish()
    }

    override fun exitPage() {
        finish()
    }

    override fun updateSmsCountdown(seconds: Int) {
        smsTimes.text = getString(R.string.express_sms_code_count, seconds)
    }

    override fun clearInput() {
        smsCode = ""
        verifyCodeInputEdit.clearInputString()
    }

    fun onSmsCodeSent() = Unit

    private fun contactCustomerService() {
        // Missing journey or order fields become empty strings, so all three keys are always in
        // the map.
        val extra: MutableMap<String, String> = HashMap()
        with(presenter) {
            extra["passengerOrderId"] = passengerJourney?.passengerJourneyGuid ?: ""
            extra["driverOrderId"] = orderDetail?.driverJourneyGuid ?: ""
            extra["planStartTime"] = orderDetail?.planStartTime ?: ""
        }
        UserServiceManager.getInstance().customService.openCustomService(this, 8, extra)
    }

    private fun showSoftKeyboard() {
        val view: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        // toggleSoftInput switches the keyboard state rather than forcing it open, so it is called
        // once, after the first field has focus.
        view.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    private fun contactSender() {
        val virtualMobileSender = presenter.virtualMobileSender
        // With no sender number from the presenter, the tap does nothing.
        if (virtualMobileSender != null) {
            VehicleSystemActivityDelegate.callPhone(this, virtualMobileSender)
        }
    }

    override fun onInputFinished(string: String) {
        smsCode = string
    }

    private fun bindListeners() {
        topBar.setOnLeftClickListener {
            closePage()
        }

        reSendTv.setOnClickListener { onResendClicked() }

        // 点击布局
        expandLayout.setOnClickListener { toggleMoreInfo(it) }

        // 短信验证码获取完成回调
        verifyCodeInputEdit.setOnInputFinishedListener(this)

        tvButton.setOnClickListener { sendVerifyCode() }

        contactService.setOnClickListener { contactCustomerService() }

        contactSender.setOnClickListener { contactSender() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPresenter(presenter)
        presenter.parseIntent(intent)

        // Inflated before bindListeners, because the synthetic view properties look up views in
        // this layout.
        setContentView(R.layout.activity_driver_verification_code)

        bindListeners()

        // Runs after the listeners are bound, so presenter callbacks find the views ready.
        presenter.loadData()

        if (expanded) {
            show(moreInfoView)
        } else {
            hide(moreInfoView)
        }

        // The 500 ms delay lets the input group lay out before its first field takes focus.
        verifyCodeInputEdit.postDelayed({
            focusFirstInput()
        }, 500)
    }


    override fun onStart() {
        super.onStart()
        // Tracked only when the event is non-null; onStop tracks the matching exit event.
        PageView.drivCheckCode?.let { HiUBT.getInstance().track(it) }
    }

    override fun onStop() {
        super.onStop()
        PageViewOut.drivCheckCode?.let { HiUBT.getInstance().track(it) }
    }

    override fun isTintStatusBar(): Boolean = true
}
