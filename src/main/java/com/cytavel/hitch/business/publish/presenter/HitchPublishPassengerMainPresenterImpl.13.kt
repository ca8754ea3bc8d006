package com.cytavel.hitch.business.publish.presenter

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.publish.view.HitchPassengerPublishDateTimeDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.jingyao.freight.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

open class HitchPublishPassengerMainPresenterImpl : AbstractMustLoginPresenter(), LoginOrOutReceiver.OnLoginOrOutListener, HitchPublishPassengerMainPresenter {

    lateinit var view: HitchPublishPassengerMainPresenter.View
    var startAddress: HitchRouteAddress? = null
    private var journeyId: String = ""
    var endAddress: HitchRouteAddress? = null
    var peopleCount: Int = 0
    private var hitchRoute: HitchRoute? = null
    private lateinit var planStartTime: String
    lateinit var pubSoure: String
    lateinit var newSource: String
    private lateinit var orderId: String
    var isRecreateOrder = false
    private var isTaxiSelected = false
    private var isDiscountPoolSelected = false
    var passengerPublishDateTimeDialog: HitchPassengerPublishDateTimeDialog? = null
    private var isAgentCall = false
    private var agentMobileNum: String = ""
    private var isInCity: Boolean = false
    private var mGrayCarpoolComfort: Int = 0//灰度开关状态
    private var phoneVerificationTask: Deferred<Boolean>? = null

    /**
     * Needs view to be assigned first. Missing extras fall back to source "1" and empty strings,
     * and route data read below overrides the addresses taken from the extras.
     */
    fun setIntent(intent: Intent?) {
        intent?.let {
            hitchRoute = it.getParcelableExtra("key_hitch_route")
            startAddress = it.getParcelableExtra("key_start_address")
            endAddress = it.getParcelableExtra("key_end_address")
            orderId = it.getStringExtra("key_order_id") ?: ""
            pubSoure = it.getStringExtra("key_pub_source") ?: "1"
            newSource = it.getStringExtra("key_pub_new_source") ?: "1"
            isRecreateOrder = it.getBooleanExtra("key_is_recreate_order", false)
            isAgentCall = it.getBooleanExtra("key_is_agent_call", false)
            agentMobileNum = it.getStringExtra("key_agent_mobile") ?: ""
        }
        getTimeConfig2()
        hitchRoute?.let {
            // Source "5" skips pre-filling the start time and opens the calendar picker at the end
            // instead.
            if (pubSoure != "5") {
                var isSuccess = false
                // The numeric timestamp, read as epoch milliseconds, wins. The startTime string is
                // parsed only when it is not a number.
                it.startTimeStamp.toLongOrNull()?.let {
                    val dateTime = org.joda.time.DateTime(it)
                    planStartTime = dateTime.toString("yyyy-MM-dd HH:mm:ss")
                    view.showTextContent(formatPrettyTime(dateTime))
                    isSuccess = true
                }
                if (!isSuccess) {
                    if (!TextUtils.isEmpty(it.startTime)) {
                        val dateTime = formatStartTime(it.startTime)
                        val dateString = formatPrettyTime(dateTime)
                        planStartTime = dateTime.toString("yyyy-MM-dd HH:mm:ss")
                        view.showTextContent(dateString)
                    }
                }
            }
            startAddress = it.startAddress
            endAddress = it.endAddress
            peopleCount = it.passengerCount
            view.setPeopleCount(peopleCount)
            // With zero passengers, the time text keeps its current content.
            if (peopleCount > 0) {
                view.showTimeText(if (isAgentCall) "代叫，${peopleCount}人" else "$peopleCount${getString(R.string.hitch_people)}")
            }
            configViewsExistHitchRoute(it)
            // A journeyId of 0 is kept as an empty string rather than "0".
            journeyId = if (it.journeyId == 0L) "" else it.journeyId.toString()
        }
        if (pubSoure == "5") {
            view.showCalendarPicker()
        }
    }

    /**
     * 显示搭车舒适度
     */
    fun showCarpoolComfort(): Boolean {
        // If either address is missing, the trip counts as in-city, so the comfort option stays
        // hidden.
        isInCity = if (startAddress != null && endAddress != null) startAddress?.cityCode == endAddress?.cityCode else true
        return !isInCity && peopleCount <= 2 && isLogin() && mGrayCarpoolComfort == 1
    }

    /**
     * 提交拼车乘客订单,对外提供方法
     */
    override fun submitPassengerWithPhoneVerification(needcheckPhone: Boolean) {
        if (!needcheckPhone) {
            submitPassenger()
        } else {
            coroutine.launch {
                view.hideKeyboard()
                // With no pending verification task, true is passed to verify.
                if (mPhoneVerification.verify(phoneVerificationTask?.await() ?: true)) {
                    this@HitchPublishPassengerMainPresenterImpl.submitPassenger()
                }
                // Runs whether or not verification and submission happened, so the button comes
                // back on every path.
                view.showPublishButton()
            }
        }
    }

    fun taxiClickEvent() {
        // Choosing taxi always clears the discount pool choice.
        isTaxiSelected = true
        isDiscountPoolSelected = false
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_START_PUBLISH_TAXI)
    }

    override fun valuatePrice() {
        newValuatePrice()
    }

    companion object

    class MyHandle(looper: Looper) : Handler(looper) {
        private var callback: (() -> Unit)? = null

        fun getCallback(): (() -> Unit)? {
            return callback
        }

        fun setCallback(callback: (() -> Unit)?) {
            this.callback = callback
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only messages with what 521 run the callback. An exception thrown by the callback is
            // caught so it never escapes handleMessage.
            if (msg.what == 521) {
                try {
                    callback?.invoke()
                } catch (e: Exception) {
                }
            }
        }
    }
}
