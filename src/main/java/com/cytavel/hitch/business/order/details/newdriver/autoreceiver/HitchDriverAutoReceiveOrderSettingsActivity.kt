/*
 * Runs a driver's settings page for automatically receiving orders. The page takes its starting
 * values from the query parameters of the launching intent's URI and passes them to
 * HitchDriverAutoReceiveOrderSettingsVM. Each section of the page is drawn from its own property
 * of HitchAutoReceiveDetailState. The render methods store each option's value in its radio
 * button's tag, and the check listeners read that tag back and submit it to the ViewModel as an
 * action. One-off events from the ViewModel start face verification, show toasts, or post an
 * EventBus result and close the page.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.action.HitchDriverAutoReceiveOrderUIAction
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.event.HitchDriverAutoReceiveOrderUISingleEvent
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchAcceptTimeState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchAutoReceiveDetailState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchButtonState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchPeerState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchPhoneNoticeState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchRateState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchSeatState
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.viewmodel.HitchDriverAutoReceiveOrderSettingsVM
import com.cytavel.hitch.event.HitchAutoTakeOrderCloseEvent
import com.cytavel.hitch.event.HitchAutoTakeOrderModifyEvent
import com.cytavel.hitch.event.HitchAutoTakeOrderOpenEvent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.toColor
import com.cytavel.mvi.ext.observeProperty
import com.cytavel.mvi.ext.withUISingleEvent
import com.cytavel.vehicle.ext.onCreate
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.ui.utils.dpToPx
import com.cytavel.vehicle.ui.widget.HMUIPriceTextView
import com.jingyao.freight.R
import org.greenrobot.eventbus.EventBus
import java.net.URLDecoder

class HitchDriverAutoReceiveOrderSettingsActivity : HitchBaseActivity() {

    // ViewModel bound to this activity's lifecycle, with its loading state shown on this page
    private val viewModel by lazy {
        // The lazy block runs once, on the first read of viewModel, which is the first
        // observeProperty call in onCreate. So the lifecycle observer and the loading observer are
        // each attached only once.
        val model = ViewModelProviders.of(this)[HitchDriverAutoReceiveOrderSettingsVM::class.java]
        lifecycle.addObserver(model)
        // The loading value is typed Any?, so only a Boolean true shows the loading UI. Null or
        // any other value hides it.
        model.loadingUIState.observe(this, Observer<Any?> { loading ->
            if (loading == true) showLoading() else hideLoading()
        })
        model
    }

    /**
     * Guards the init performance exposure so it is tracked at most once per activity instance,
     * even if InitEvent is delivered more than once.
     */
    private var initHandled = false

    override fun getContentView(): Int {
        return R.layout.hitch_fragment_auto_take_order
    }

    /**
     * The initializer gives a value at construction, but onCreate overwrites it. Reported init
     * time is measured from the start of onCreate.
     */
    private var createTime: Long = System.currentTimeMillis()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the base class's setup is counted in the reported init
        // time. For example, start at 1000 ms and resume-time tracking at 1350 ms reports
        // rob_init_time "350".
        createTime = System.currentTimeMillis()
        super.onCreate(savedInstanceState)
        onCreate {
            onCreate {
            }
        }
        // Listeners are attached before any state is observed. Their lambdas only reach viewModel
        // when invoked, so this does not create the ViewModel early.
        initListeners()
        // Each observeProperty call binds one property of the detail state to one render method,
        // so each section is redrawn from its own slice of state.
        observeProperty(
            viewModel, HitchAutoReceiveDetailState::seatInfo,
        ) {
            renderSeat(it)
        }
        observeProperty(
            viewModel, HitchAutoReceiveDetailState::acceptTime,
        ) {
            renderAcceptTime(it)
        }
        observeProperty(
            viewModel, HitchAutoReceiveDetailState::title,
        ) {
            showTitle(it)
        }

        observeProperty(
            viewModel, HitchAutoReceiveDetailState::bottomButtonState,
        ) {
            renderBottomButton(it)
        }

        observeProperty(
            viewModel, HitchAutoReceiveDetailState::rateInfo,
        ) {
            renderRate(it)
        }
        observeProperty(
            viewModel, HitchAutoReceiveDetailState::peerInfo
        ) {
            renderPeer(it)
        }
        observeProperty(
            viewModel, HitchAutoReceiveDetailState::phoneNotice
        ) {
            renderPhoneNotice(it)
        }
        // Handles one-off events from the ViewModel. The open, close and modify callbacks each
        // post a matching EventBus event carrying the event's data and then finish the page. Face
        // verification and toasts keep the page open.
        withUISingleEvent(viewModel) {
            when (it) {
                is HitchDriverAutoReceiveOrderUISingleEvent.FaceVerifyEvent -> {
                    startFaceAuth(it.msg)
                }
                is HitchDriverAutoReceiveOrderUISingleEvent.OpenActionCallbackEvent -> {
                    // The result is posted before finish() so it leaves while this activity still
                    // exists.
                    EventBus.getDefault().post(
                        HitchAutoTakeOrderOpenEvent().apply {
                            data = it.data
                        }
                    )
                    finish()
                }
                is HitchDriverAutoReceiveOrderUISingleEvent.CloseActionCallbackEvent -> {
                    EventBus.getDefault().post(
                        HitchAutoTakeOrderCloseEvent().apply {
                            data = it.data
                        }
                    )
                    finish()
                }
                is HitchDriverAutoReceiveOrderUISingleEvent.ModifyActionCallbackEvent -> {
                    EventBus.getDefault().post(
                        HitchAutoTakeOrderModifyEvent().apply {
                            data = it.data
                        }
                    )
                    finish()
                }
                is HitchDriverAutoReceiveOrderUISingleEvent.ShowToastEvent -> {
                    toast(it.msg)
                }
                is HitchDriverAutoReceiveOrderUISingleEvent.InitEvent -> {
                    // initHandled is flipped before launching, so a second InitEvent arriving
                    // before the page resumes does not queue another exposure.
                    if (!initHandled) {
                        initHandled = true
                        // Deferred until the lifecycle is RESUMED, so the reported time runs from
                        // onCreate to the first moment the page is resumed, not just to the event.
                        lifecycleScope.launchWhenResumed {
                            HitchUbt.trackExposeHash(
                                HitchExposeUbtLogValues.EXPOSE_HITCH_AUTORECEIVE_EDIT_INIT_PERFORMANCE_CTI,
                                mapOf(
                                    "rob_init_time" to (System.currentTimeMillis() - createTime).toString()
                                )
                            )
                        }
                    }
                }
            }
        }

        // Each intent parameter falls back to a default when the URI or the parameter is absent:
        // type 0, empty journey guid, crossCity false, 4 free seats, empty start time.
        // hasCrossCity is true only for the text "true" in any letter case.
        val type = intent?.data?.getQueryParameter("type")?.toIntOrDefault(0) ?: 0
        val driverJourneyGuid = intent?.data?.getQueryParameter("driverJourneyGuid") ?: ""
        val crossCity = intent?.data?.getQueryParameter("hasCrossCity")?.toBoolean()?:false
        val freeSeatCount = intent?.data?.getQueryParameter("freeSeatCount")?.toIntOrDefault(4) ?: 4
        // getQueryParameter has already undone one level of percent-encoding, so this decodes a
        // second level. For example, "08%253A30" arrives here as "08%3A30" and becomes "08:30". A
        // '+' in the value also becomes a space.
        val orderStartTime = intent?.data?.getQueryParameter("orderStartTime")?.let { URLDecoder.decode(it) } ?: ""


        // Called last, after every observer and event handler is in place, so the state and events
        // produced by initialization are rendered and handled.
        viewModel.initWithParams(type, driverJourneyGuid, crossCity, freeSeatCount, orderStartTime)
    }

    private fun showTitle(title: String?) {
        findViewById<TextView>(R.id.title)?.text = title
    }

    /**
     * Starts face verification for the given transaction id. On success it shows a toast and
     * submits BottomButtonClickAction again, so the bottom-button flow that asked for verification
     * is retried. On failure it only shows the returned message.
     */
    private fun startFaceAuth(transactionId: String) {
        HitchFaceAuthManager
            .startFaceAuth(this, transactionId, object : IFaceAuth.OnAuthListener {
                override fun onAuthSuccess(data: AuthSuccessData?) {
                    // The callback can arrive outside the UI flow. launchWhenCreated runs the
                    // toast and action only while the lifecycle is at least CREATED, and the
                    // coroutine is cancelled with the activity.
                    lifecycleScope.launchWhenCreated {
                        toast("认证成功")
                        viewModel.submitAction(HitchDriverAutoReceiveOrderUIAction.BottomButtonClickAction)
                    }

                }

                override fun onAuthFail(code: String?, message: String?) {
                    lifecycleScope.launchWhenCreated {
                        toast(message)
                    }
                }
            })
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.backButton)?.setOnClickListener {
            onBackClick()
        }
        findViewById<SeekBar>(R.id.seekBar)?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            private val doubleTapCheck = DoubleTapCheck()

            // Only user drags submit. renderRate sets progress programmatically, and without the
            // fromUser check that would feed straight back as a modify action. The value sent is
            // raw progress, from 0 to 100 minus minRate, not the displayed rate.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    viewModel.submitAction(HitchDriverAutoReceiveOrderUIAction.HitchRateModifyAction(progress))
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                doubleTapCheck.canClick()
            }
        })

        // All three radio groups follow the same pattern. The checked button's tag, set during
        // rendering, carries the value that is submitted.
        findViewById<RadioGroup>(R.id.rgSeat)?.setOnCheckedChangeListener { group, checkedId ->
            onSeatChecked(
                group,
                checkedId
            )
        }
        findViewById<RadioGroup>(R.id.rgTime)?.setOnCheckedChangeListener { group, checkedId ->
            onTimeChecked(
                group,
                checkedId
            )
        }
        findViewById<RadioGroup>(R.id.peerRG)?.setOnCheckedChangeListener { group, checkedId ->
            onPeerChecked(
                group,
                checkedId
            )
        }
        findViewById<SwitchButton>(R.id.swPhoneNotice)?.setOnCheckedChangeListener { buttonView, isChecked ->
            onPhoneNoticeChanged(buttonView, isChecked)
        }
        findViewById<TextView>(R.id.button)?.setOnClickListener {
            onBottomButtonClick()
        }
    }

    /**
     * Sends the switch's new checked state straight through. buttonView is not used.
     */
    private fun onPhoneNoticeChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        viewModel.submitAction(HitchDriverAutoReceiveOrderUIAction.PhoneNoticeModifyAction(isChecked))
    }

    /**
     * The tap is wrapped in throttleClick before being submitted. This is the same action face
     * verification resubmits on success.
     */
    private fun onBottomButtonClick() {
        throttleClick {
            viewModel.submitAction(HitchDriverAutoReceiveOrderUIAction.BottomButtonClickAction)
        }
    }

    /**
     * Maps the checked id to one of the two peer buttons and reads its tag. An unknown id, or a
     * tag that is not an Int (for example, before renderPeer has set it), submits nothing.
     */
    private fun onPeerChecked(group: RadioGroup?, checkedId: Int) {
        val peerStatus = when (checkedId) {
            R.id.peerRBLeft -> findViewById<RadioButton>(R.id.peerRBLeft)
            R.id.peerRBRight -> findViewById<RadioButton>(R.id.peerRBRight)
            else -> null
        }?.tag
        if (peerStatus is Int) {
            viewModel.submitAction(HitchDriverAutoReceiveOrderUIAction.PeerStatusModifyAction(peerStatus))
        }
    }

    /**
     * Same lookup over the three time buttons. The submitted Int is whatever renderAcceptTime
     * stored as the option's acceptTime.
     */
    private fun onTimeChecked(group: RadioGroup?, checkedId: Int) {
        val acceptTime = when (checkedId) {
            R.id.rbTimeOne -> findViewById<RadioButton>(R.id.rbTimeOne)
            R.id.rbTimeTwo -> findViewById<RadioButton>(R.id.rbTimeTwo)
            R.id.rbTimeThree -> findViewById<RadioButton>(R.id.rbTimeThree)
            else -> null
        }?.tag
        if (acceptTime is Int) {
            viewModel.submitAction(HitchDriverAutoReceiveOrderUIAction.AcceptTimeModifyAction(acceptTime))
        }
    }

    /**
     * Same lookup over the four seat buttons. The tag holds the seat count from the matching
     * seatList entry, not the button's position.
     */
    private fun onSeatChecked(group: RadioGroup?, checkedId: Int) {
        val seatCount = when (checkedId) {
            R.id.rbSeatOne -> findViewById<RadioButton>(R.id.rbSeatOne)
            R.id.rbSeatTwo -> findViewById<RadioButton>(R.id.rbSeatTwo)
            R.id.rbSeatThree -> findViewById<RadioButton>(R.id.rbSeatThree)
            R.id.rbSeatFour -> findViewById<RadioButton>(R.id.rbSeatFour)
            else -> null
        }?.tag
        if (seatCount is Int) {
            viewModel.submitAction(HitchDriverAutoReceiveOrderUIAction.SeatCountModifyAction(seatCount))
        }
    }

    private fun onBackClick() {
        throttleClick {
            finish()
        }
    }

    //    座位数信息
    private fun renderSeat(seatInfo: HitchSeatState) {
        findViewById<TextView>(R.id.title2)?.text = seatInfo.title
        val rbList = listOf(
            findViewById<RadioButton>(R.id.rbSeatOne),
            findViewById<RadioButton>(R.id.rbSeatTwo),
            findViewById<RadioButton>(R.id.rbSeatThree),
            findViewById<RadioButton>(R.id.rbSeatFour)
        )
        rbList.forEachIndexed { index, radioButton ->
            seatInfo.seatList.getOrNull(index)?.let {
                radioButton?.text = it.detail
                radioButton?.isChecked = it.checked
                radioButton?.tag = it.seatCount
                radioButton?.isEnabled = it.enabled
            }
        }
    }

    //    接单时间信息
    private fun renderAcceptTime(acceptTime: HitchAcceptTimeState) {
        findViewById<TextView>(R.id.title3)?.text = acceptTime.title
        findViewById<TextView>(R.id.subTitle3)?.text = acceptTime.orderStartTime
        val rbList = listOf(
            findViewById<RadioButton>(R.id.rbTimeOne),
            findViewById<RadioButton>(R.id.rbTimeTwo),
            findViewById<RadioButton>(R.id.rbTimeThree)
        )
        rbList.forEachIndexed { index, radioButton ->
            acceptTime.acceptList.getOrNull(index)?.let {
                radioButton?.text = it.detail
                radioButton?.isChecked = it.checked
                radioButton?.tag = it.acceptTime
            }
        }
    }

    //        同行状态信息
    private fun renderPeer(peerState: HitchPeerState) {
            findViewById<TextView>(R.id.title4)?.setVisible(peerState.showed)
            findViewById<LinearLayout>(R.id.peerContentLayout)?.setVisible(peerState.showed)
            findViewById<RadioGroup>(R.id.peerRG)?.setVisible(peerState.showed)
            if(peerState.showed){
                findViewById<TextView>(R.id.title4)?.text = peerState.title
                findViewById<LinearLayout>(R.id.peerContentLayout)?.apply{
                    // The description rows are rebuilt only when describeList differs by equality
                    // from the list stored in the layout's tag. Repeated renders with the same
                    // list therefore do not re-add duplicate rows.
                    if (tag != peerState.describeList) {
                        tag = peerState.describeList
                        removeAllViews()
                        peerState.describeList.forEachIndexed { _, s ->
                            val layout = FrameLayout(this.context)
                            layout.addView(
                                TextView(layout.context).apply {
                                    textSize = 14f
                                    setTextColor(colorGray)
                                    setLineSpacing(dp4.toFloat(), 1f)
                                    compoundDrawablePadding = dp8
                                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        R.drawable.hitch_circle_879099_size_4,
                                        0,
                                        0,
                                        0
                                    )
                                    // A single space gives the bullet view one line of 14sp text
                                    // with the same line spacing. Its height, and so the
                                    // drawable's vertical position, follows the first line of the
                                    // description beside it.
                                    text = " "
                                },
                                FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            )

                            layout.addView(

                                TextView(layout.context).apply {
                                    textSize = 14f
                                    text = s
                                    setLineSpacing(dp4.toFloat(), 1f)
                                    setTextColor(colorGray)
                                    setPadding(dp12,0,0,0)
                                },
                                FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            )
                            addView(
                                layout,
                                LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            )
                        }
                    }
                }
                // Same index mapping for the two peer buttons. The tag holds peerStatus for
                // onPeerChecked.
                val rbList = listOf(
                    findViewById<RadioButton>(R.id.peerRBLeft),
                    findViewById<RadioButton>(R.id.peerRBRight))
                rbList.forEachIndexed { index, radioButton ->
                    peerState.peerList.getOrNull(index)?.let {
                        radioButton?.text = it.detail
                        radioButton?.isChecked = it.checked
                        radioButton?.tag = it.peerStatus
                    }
                }
            }

    }
    /**
     * Mirrors renderPeer. Title, subtitle and switch share one visibility, and their text and
     * switch state are updated only while shown.
     */
    private fun renderPhoneNotice(phoneNoticeState: HitchPhoneNoticeState) {
            findViewById<TextView>(R.id.title5)?.setVisible(phoneNoticeState.showed)
        findViewById<TextView>(R.id.subTitle5)?.setVisible(phoneNoticeState.showed)
        findViewById<SwitchButton>(R.id.swPhoneNotice)?.setVisible(phoneNoticeState.showed)
        if(phoneNoticeState.showed){
            findViewById<TextView>(R.id.title5)?.text = phoneNoticeState.title
            findViewById<TextView>(R.id.subTitle5)?.text = phoneNoticeState.subTitle
            findViewById<SwitchButton>(R.id.swPhoneNotice)?.isChecked = phoneNoticeState.status

        }

    }



    /**
     * The seek bar's zero point stands for minRate. For example, minRate 60 and hitchRate 85 give
     * label "85" with the below-100 suffix, max 40 and progress 25. A hitchRate of 100 gives the
     * plain "%" suffix and a full bar.
     */
    private fun renderRate(rate: HitchRateState) {
        findViewById<TextView>(R.id.title1)?.text = rate.title
        findViewById<HMUIPriceTextView>(R.id.degreeTV)?.text = rate.hitchRate.toString()
        findViewById<TextView>(R.id.degreeSubTV)?.text = if (rate.hitchRate < 100) {
            "%以上"
        } else {
            "%"
        }
        // max is set before progress so the new progress is not clamped by an older, smaller max.
        findViewById<SeekBar>(R.id.seekBar)?.max = 100 - rate.minRate
        findViewById<SeekBar>(R.id.seekBar)?.progress = rate.hitchRate - rate.minRate
        findViewById<TextView>(R.id.leftTips)?.text = rate.leftDetail
        findViewById<TextView>(R.id.rightTips)?.text = rate.rightDetail
    }

    private fun renderBottomButton(bottomButtonState: HitchButtonState) {
        findViewById<TextView>(R.id.button)?.apply {
            // Button text is looked up by the current state key. A key missing from buttonTextMap
            // leaves the button blank, and GONE also removes its space from the layout.
            text = bottomButtonState.buttonTextMap[bottomButtonState.state] ?:""
            visibility = if (bottomButtonState.buttonVisible) View.VISIBLE else View.GONE
        }

    }

    /**
     * Lazily computed on first use and shared by every instance. The color parsing and dp-to-pixel
     * conversions happen once, and the row builder in renderPeer uses the resulting pixel values.
     */
    companion object{
        private val colorGray by lazy { "#FF879099".toColor() }
        private val dp8 by lazy { 8.0.dpToPx() }
        private val dp12 by lazy { 12.0.dpToPx() }
        private val dp4 by lazy { 4.0.dpToPx() }
    }

}
