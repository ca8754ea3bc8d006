/*
 * Screen where the driver enters an SMS code to confirm delivery. The presenter parses the intent,
 * requests the code count and does resend and confirm, then reports back through the View
 * callbacks. The input group reports each finished entry into smsCode, and the confirm button
 * sends that code to the presenter. A help dialog offers resend, a customer-service web page and
 * calls to the order's virtual numbers, and tracking events fire around each of these. Page view
 * and page exit tracking follow onStart and onStop.
 */
package com.cytavel.freight.order.verify

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.freight.config.FreightComponent
import com.cytavel.freight.order.after.event.VerificationCodeEvent
import com.cytavel.freight.order.verify.dialog.FreightVerificationFunctionalDialog
import com.cytavel.freight.order.verify.present.ExpressVerifySmsCodePresenter
import com.cytavel.freight.order.verify.present.ExpressVerifySmsCodePresenterImpl
import com.cytavel.freight.order.verify.view.ExpressInputEditTextGroup
import com.cytavel.freight.ubt.Click
import com.cytavel.freight.ubt.PageView
import com.cytavel.freight.ubt.PageViewOut
import com.cytavel.freight.util.FreightSystemActivityDelegate
import com.cytavel.freight.web.FreightWebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter
import com.jingyao.freight.R
import org.greenrobot.eventbus.EventBus

class FreightVerificationCodeActivity : BaseActivity(),
    ExpressVerifySmsCodePresenter.View,
    IInputEditTextGroupPresenter.OnInputFinishedListener {

    companion object {

        /**
         * Public key names for values handed to this screen.
         */
        const val VIRTUAL_MOBILE_SENDER = "virtualMobileSender"
        const val VIRTUAL_MOBILE_RECEIVER = "virtualMobileReceiver"
        const val VIRTUAL_MOBILE = "virtualMobile"
        const val PLAN_START_TIME = "planStartTime"
        const val PASSENGER_JOURNEY_GUID = "passengerJourneyGuid"
        const val DRIVER_JOURNEY_GUID = "driverJourneyGuid"
        const val CHANNEL_CODE = "channelCode"
        const val SUB_BIZ_TYPE = "subBizType"

    }

    /**
     * The presenter is built lazily on first use, which is setPresenter in onCreate; the activity
     * is passed both as Context and as its View.
     */
    private val presenter by lazy {
        ExpressVerifySmsCodePresenterImpl(this@FreightVerificationCodeActivity, this@FreightVerificationCodeActivity)
    }
    /**
     * Null until input finishes and reset to an empty string after a failed confirm; the button's
     * isEmpty check rejects both.
     */
    private var smsCode: String? = null
    /**
     * Held while the help dialog is open so onResendSuccess can refresh its remaining count; the
     * dismiss listener sets it back to null.
     */
    private var functionalDialog: FreightVerificationFunctionalDialog? = null

    override fun getContentView(): Int {
        return R.layout.activity_freight_driver_verification_code
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        setPresenter(presenter)
        // The intent is parsed before the views and the request, because listeners and
        // buildTrackParams read presenter fields that come from it.
        presenter.parseIntent(intent)
        initViews()
        presenter.requestDeliveryCodeNum()
        // Focus and the keyboard are posted on the input group with a 500 ms delay instead of
        // being requested at once; the !! throws if the layout lacks this id.
        findViewById<ExpressInputEditTextGroup>(R.id.verifyCodeInputEdit)!!.postDelayed({
            focusFirstInput()
        }, 500)
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    private fun focusFirstInput() {
        val firstEt = findViewById<ExpressInputEditTextGroup>(R.id.verifyCodeInputEdit)!!.firstEt
        focusEditText(firstEt)
        showSoftKeyboard()
    }

    /**
     * The EditText is made focusable first, since requestFocus does nothing on a view that cannot
     * take focus.
     */
    private fun focusEditText(text: EditText) {
        text.isClickable = true
        text.isFocusableInTouchMode = true
        text.isFocusable = true
        text.requestFocus()
    }

    private fun showSoftKeyboard() {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput toggles, so the keyboard would be hidden if it were already showing.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.ivBack)!!.setOnClickListener {
            finish()
        }

        // The safe call skips the listener when the layout lacks this area, unlike the !! lookups.
        findViewById<LinearLayout>(R.id.FunctionalArea)?.setOnClickListener {
            val dialog = FreightVerificationFunctionalDialog.newInstance()
            // The count is copied when the dialog opens; onResendSuccess updates it after each
            // successful resend.
            dialog.remainingTimes = presenter.remainSendTimes
            dialog.callback = (object : FreightVerificationFunctionalDialog.FreightVerificationFunctionalCallback {
                override fun onResendCode() {
                    Click.driv_check_code_faq_resend_code.putAllBusinessInfo(buildTrackParams())?.let {
                        HiUBT.getInstance().track(it)
                    }
                    presenter.resendDeliveryCode()
                }

                override fun onFeFuAction() {
                    // The base page is picked by FreightComponent.env, with a default for unknown
                    // names; orderId is driverJourneyGuid, or empty when that is null.
                    FreightWebStarter.openUrl(
                        this@FreightVerificationCodeActivity,
                        "${when (FreightComponent.env) {
                            "fat" -> "https://h5.example/AppReactH5/fat/latest/pr_index_cs-center.html?type=8&sourcePage=DELIVER_GOODS_DRIVER"
                            "pre" -> "https://h5.example/AppReactH5/pre/latest/pr_index_cs-center.html?type=8&sourcePage=DELIVER_GOODS_DRIVER"
                            "pro" -> "https://h5.example/AppReactH5/latest/pr_index_cs-center.html?type=8&sourcePage=DELIVER_GOODS_DRIVER"
                            "uat" -> "https://h5.example/AppReactH5/uat/latest/pr_index_cs-center.html?type=8&sourcePage=DELIVER_GOODS_DRIVER"
                            else -> "https://h5.example/AppReactH5/latest/pr_index_cs-center.html?type=8&sourcePage=DELIVER_GOODS_DRIVER"}}&orderId=${presenter.driverJourneyGuid ?: ""}"
                    )

                    // Two events are tracked: a plain click when it is non-null, and a click
                    // carrying the order and sub-biz params.
                    Click.freight_driv_check_code_contact_cs?.let {
                        HiUBT.getInstance().track(it)
                    }

                    Click.driv_check_code_faq_contact_cs.putAllBusinessInfo(buildTrackParams())?.let {
                        HiUBT.getInstance().track(it)
                    }
                }

                override fun onSecondAction() {
                    presenter.virtualMobileReceiver?.let {
                        FreightSystemActivityDelegate.dialPhone(this@FreightVerificationCodeActivity, it)
                    }
                }

                override fun onThirdAction() {
                    // A non-empty senderPhoneFlag picks the sender's virtual number, otherwise the
                    // general one; a null number skips dialing, but tracking still fires.
                    val phone = if (presenter.senderPhoneFlag.isNotEmpty()) {
                        presenter.virtualMobileSender
                    } else {
                        presenter.virtualMobile
                    }
                    phone?.let {
                        FreightSystemActivityDelegate.dialPhone(this@FreightVerificationCodeActivity, it)
                    }

                    Click.freight_driv_check_code_contact_order_phone?.let {
                        HiUBT.getInstance().track(it)
                    }

                    Click.driv_check_code_faq_contact_order_phone.putAllBusinessInfo(buildTrackParams())?.let {
                        HiUBT.getInstance().track(it)
                    }
                }

                override fun onCancel() {
                    // do nothing
                }

                override fun onShown() {
                    PageView.driv_check_code_faq.putAllBusinessInfo(buildTrackParams())?.let {
                        HiUBT.getInstance().track(it)
                    }
                }

            })

            // Clearing the reference on dismiss stops onResendSuccess from updating a closed
            // dialog, and a page-exit event is tracked.
            dialog.setOnDismissListener {
                functionalDialog = null
                PageViewOut.driv_check_code_faq.putAllBusinessInfo(buildTrackParams())?.let {
                    HiUBT.getInstance().track(it)
                }
            }

            functionalDialog = dialog
            dialog.showByClassName(supportFragmentManager)
        }

        findViewById<LinearLayout>(R.id.contactReceiver)?.setOnClickListener {
            presenter.virtualMobileReceiver?.let {
                FreightSystemActivityDelegate.dialPhone(this@FreightVerificationCodeActivity, it)
            }
            Click.driv_check_code_receiver_phone.putAllBusinessInfo(buildTrackParams())?.let {
                HiUBT.getInstance().track(it)
            }
        }

        findViewById<ExpressInputEditTextGroup>(R.id.verifyCodeInputEdit)!!.setOnInputFinishedListener(this)

        findViewById<TextView>(R.id.tvButton)!!.setOnClickListener {
            // TextUtils.isEmpty is true for both null and an empty string; the confirm click is
            // tracked in either branch.
            if (TextUtils.isEmpty(smsCode)) {
                toast(getString(R.string.freight_input_receive_sms_code))
            } else {
                // The !! is covered by the isEmpty check just above.
                presenter.confirmDelivery(smsCode!!)
            }

            Click.freight_driv_check_code_confirm_finish_order?.let {
                HiUBT.getInstance().track(it)
            }
        }
    }

    /**
     * A new map is built for every event, so it holds the presenter's values at that moment.
     */
    private fun buildTrackParams() = hashMapOf(
        "order_id" to presenter.passengerJourneyGuid,
        "sub_biz_type" to presenter.subBizType
    )

    override fun onResendSuccess() {
        toast("发送成功")
        // The safe call skips the update when no dialog is open.
        functionalDialog?.updateResendText(presenter.remainSendTimes)
    }

    override fun onConfirmSuccess() {
        // VerificationCodeEvent is posted on the default EventBus before finishing, so subscribers
        // learn of the confirmation.
        EventBus.getDefault().post(VerificationCodeEvent())
        finish()
    }

    fun onResendFinished() {
        // do nothing
    }

    override fun onInputFinished(inputString: String) {
        // Each finished entry overwrites the stored code, so the confirm button sends the latest
        // full input.
        smsCode = inputString
    }

    override fun onConfirmFailed() {
        // Both the stored code and the on-screen boxes are cleared, so the rejected code cannot be
        // sent again without new input.
        smsCode = ""
        findViewById<ExpressInputEditTextGroup>(R.id.verifyCodeInputEdit)!!.clearInputString()
    }

    override fun onStart() {
        super.onStart()
        // Tracked on every onStart and paired with onStop, so coming back from the dialer or the
        // web page counts as a new page view.
        PageView.drivCheckCode?.let {
            HiUBT.getInstance().track(it)
        }
        PageView.freightDrivCheckCode?.let {
            HiUBT.getInstance().track(it)
        }
    }

    override fun onStop() {
        super.onStop()
        PageViewOut.drivCheckCode?.let {
            HiUBT.getInstance().track(it)
        }
        PageViewOut.freightDrivCheckCode?.let {
            HiUBT.getInstance().track(it)
        }
    }
}
