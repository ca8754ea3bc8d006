/*
 * Shows a bottom-sheet dialog where a passenger picks a departure time and a waiting time before
 * publishing a hitch journey. newInstance packs a HitchPaxDateTimeModel into the arguments bundle,
 * and onCreate unpacks it into HitchPaxPublishDateTimeViewModel, so the view model is filled
 * before onViewCreated runs initView and starts observing UI state. Picker selections and
 * wait-time taps go to the view model as actions, and renderState draws each resulting UI state.
 * Confirm passes the view model's plan times, wait minutes and start-now flag to confirmCallback,
 * cancel invokes dismissCallback, and both then dismiss the dialog.
 */
package com.cytavel.hitch.business.publish.passenger.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.cytavel.hitch.business.main.driver.model.entity.EcoAddrInfo
import com.cytavel.hitch.business.main.driver.model.entity.TaxiPublishArg
import com.cytavel.hitch.business.model.details.model.entity.DisablePublishJourneyTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.MorningRushTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.TimeComponentConfig
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxDateTimeModel
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxPublishDateTimeUIAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.ButtonState
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.HitchPaxPublishDateTimeUIState
import com.cytavel.hitch.business.publish.passenger.dialog.viewmodel.HitchPaxPublishDateTimeViewModel
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.mvi.ext.observeUiState
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.JsonUtils
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_dialog_pax_publish_date.*
import org.joda.time.DateTime

class HitchPaxPublishDateTimeDialog : HitchBaseDialog() {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them;
     * changing a key on only one side makes onCreate read that value's default.
     */
    companion object {
        // 拼车起点城市code
        private const val KEY_START_CITY_CODE = "key_param_start_city_code"
        // 出租车起点城市是开放
        private const val KEY_TAXI_START_CITY_IS_OPEN = "key_param_taxi_start_city_is_open"
        private const val KEY_DEPOT = "key_param_depot"
        // 行程距离
        private const val KEY_DISTANCE = "key_param_distance"
        // 行程时间
        private const val KEY_DURATION = "key_param_duration"
        // 最早出发时间
        private const val KEY_EARLIEST_PLAN_START_TIME = "key_param_earliest_plan_start_time"
        // 最晚出发时间
        private const val KEY_LATEST_PLAN_START_TIME = "key_param_latest_plan_start_time"
        // 乘客等待时间(分钟)
        private const val KEY_WAIT_MINUTES = "key_param_wait_minutes"
        // 早晚高峰时间段配置
        private const val KEY_MORNING_RUSH_TIME_CONFIG = "key_param_morning_rush_time_config"
        // 禁止发布行程时间段配置
        private const val KEY_DISABLE_PUBLISH_JOURNEY_TIME_CONFIG = "key_param_disable_publish_journey_time_config"
        // 时间组件配置
        private const val KEY_TIME_COMPONENT_CONFIG = "key_param_time_component_config"
        // 弹框样式
        private const val KEY_POP_TYPE = "key_param_pop_type"
        // 起点
        private const val KEY_START_ADDRESS = "key_param_start_address"
        // 终点
        private const val KEY_END_ADDRESS = "key_param_end_address"
        // 是否立即出发
        private const val KEY_NOW_START_FLAG = "key_param_now_start_flag"

        /**
         * With a null model the bundle stays empty, so onCreate reads false flags, zero numbers
         * and times, and null configs and addresses.
         */
        fun newInstance(dateTimeModel: HitchPaxDateTimeModel?): HitchPaxPublishDateTimeDialog {
            val dialog = HitchPaxPublishDateTimeDialog()
            val bundle = Bundle()
            dateTimeModel?.let {
                bundle.run {
                    putString(KEY_START_CITY_CODE, it.startCityCode)
                    putBoolean(KEY_TAXI_START_CITY_IS_OPEN, it.taxiStartCityIsOpen)
                    putBoolean(KEY_DEPOT, it.depot)
                    putInt(KEY_DISTANCE, it.distance)
                    putInt(KEY_DURATION, it.duration)
                    putLong(KEY_EARLIEST_PLAN_START_TIME, it.earliestPlanStartTime)
                    putLong(KEY_LATEST_PLAN_START_TIME, it.latestPlanStartTime)
                    putInt(KEY_WAIT_MINUTES, it.waitMinutes)
                    putSerializable(KEY_MORNING_RUSH_TIME_CONFIG, it.timeConfigModel.morningRushTimeConfig)
                    putSerializable(KEY_DISABLE_PUBLISH_JOURNEY_TIME_CONFIG, it.timeConfigModel.disablePublishJourneyTimeConfig)
                    putSerializable(KEY_TIME_COMPONENT_CONFIG, it.timeConfigModel.timeComponentConfig)
                    putInt(KEY_POP_TYPE, it.popType)
                    putSerializable(KEY_START_ADDRESS, it.startAddress)
                    putSerializable(KEY_END_ADDRESS, it.endAddress)
                    putBoolean(KEY_NOW_START_FLAG, it.nowStartFlag)
                }
            }
            // Arguments are set here, before the dialog is shown, so onCreate can read them.
            dialog.arguments = bundle
            return dialog
        }
    }

    var pageIndex = 0
    var count = 0

    private var selectedIndex: Int = 0
    private var dateTime: DateTime? = null
    /**
     * Receives earliest start millis, latest start millis, wait minutes, the trimmed time text and
     * the start-now flag, in that order.
     */
    var confirmCallback: ((start: Long, end: Long, waitTime: Int, startTime: String, nowStartFlag: Boolean) -> Unit)? =
        null
    var dismissCallback: (() -> Unit)? = null
    var needRefresh = false

    /**
     * Lazy, so the view model is first created when onCreate touches it; it is registered as a
     * lifecycle observer once, at creation, and ViewModelProviders scopes it to this dialog.
     */
    private val mDateTimeVM by lazy {
        ViewModelProviders.of(this).get(HitchPaxPublishDateTimeViewModel::class.java).also {
            lifecycle.addObserver(it)
        }
    }

    /**
     * Builds the start and end addresses from the view model, turning each missing address or
     * field into an empty string, serializes the argument object to JSON, URL-encodes it into the
     * publish_params query parameter and starts the parsed intent; the click is tracked after the
     * activity is started.
     */
    private fun onSubTitleClick(it: View) {
        runDelayed {
            val taxiPublishArg = TaxiPublishArg()

            with(EcoAddrInfo()) {
                lon = mDateTimeVM.startAddress?.lon ?: ""
                lat = mDateTimeVM.startAddress?.lat ?: ""
                shortAddr = mDateTimeVM.startAddress?.shortAddress ?: ""
                cityCode = mDateTimeVM.startAddress?.cityCode ?: ""
                cityName = mDateTimeVM.startAddress?.cityName ?: ""
                taxiPublishArg.startAddr = this
            }
            with(EcoAddrInfo()) {
                lon = mDateTimeVM.endAddress?.lon ?: ""
                lat = mDateTimeVM.endAddress?.lat ?: ""
                shortAddr = mDateTimeVM.endAddress?.shortAddress ?: ""
                cityCode = mDateTimeVM.endAddress?.cityCode ?: ""
                cityName = mDateTimeVM.endAddress?.cityName ?: ""
                taxiPublishArg.endAddr = this
            }
            taxiPublishArg.adSource = "hitch_midnight"
            startActivity(Intent.parseUri("appscheme://app.example/eco_pax_publish?publish_params=${Uri.encode(JsonUtils.toJson(taxiPublishArg))}", Intent.URI_INTENT_SCHEME))
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_MIDNIGHT_TO_ECOEXPRESS)
        }
    }

    /**
     * Called for every state emitted by the view model, so each view's enabled flag, image and
     * text reflect only the latest state.
     */
    private fun renderState(uiState: HitchPaxPublishDateTimeUIState) {
        tvPickerTitle?.text = uiState.title
        tvSubTitle?.text = uiState.subTitle
        tvStartTime?.text = uiState.planStartTime
        tvPaxWaitTime?.text = uiState.waitMinutesString
        tvConfirm?.text = uiState.buttonTitle
        if (uiState.subTitleArrow) {
            ivArrow?.show()
        } else {
            ivArrow?.hide()
        }
        // The listener is set and the exposure event is tracked on every render whose
        // subTitleState is true, not only the first one.
        if (uiState.subTitleState) {
            tvSubTitle?.isEnabled = true
            tvSubTitle?.setOnClickListener { onSubTitleClick(it) }
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_MIDNIGHT_TO_ECOEXPRESS)
        } else {
            tvSubTitle?.isEnabled = false
        }
        // Any buttonState other than the CLICKABLE type disables confirm and switches to the grey
        // background.
        if (uiState.buttonState == ButtonState.CLICKABLE.type) {
            tvConfirm?.isEnabled = true
            tvConfirm?.setBackgroundResource(R.drawable.hitch_pax_publish_time_picker_button_bg)
        } else {
            tvConfirm?.isEnabled = false
            tvConfirm?.setBackgroundResource(R.drawable.hitch_shape_solid_radius_8_b7b8bd)
        }
        // Disabling minus at zero or below keeps the wait time from being lowered past zero
        // through this button.
        if (uiState.waitMinutes <= 0) {
            ivSubPaxWaitTime?.setImageResource(R.drawable.hitch_minus_pax_wait_time_null)
            ivSubPaxWaitTime?.isEnabled = false
        } else {
            ivSubPaxWaitTime?.setImageResource(R.drawable.hitch_minus_pax_wait_time)
            ivSubPaxWaitTime?.isEnabled = true
        }
        // Default upper bound for the wait time: 180 minutes for same-city trips, 240 for
        // cross-city trips.
        val maxTime = if (!mDateTimeVM.isCrossCity) {
            180
        } else {
            240
        }
        // 获取城市配置的最大等待时长
        val waitingTimeStepSize = mDateTimeVM.timeComponentConfig?.cityPersonalizedConfig?.waitingTimeStepSize
        // 有后台配置时按照配置，否则同城 180 / 跨城 240 分钟
        val limit = when {
            // A configured step size replaces the default bound. For example, a cross-city trip
            // without config at 230 minutes can add once more, and at 240 the plus button is
            // disabled.
            waitingTimeStepSize != null -> waitingTimeStepSize
            else -> maxTime
        }
        if (uiState.waitMinutes >= limit) {
            ivAddPaxWaitTime?.setImageResource(R.drawable.hitch_add_pax_wait_time_null)
            ivAddPaxWaitTime?.isEnabled = false
        } else {
            ivAddPaxWaitTime?.setImageResource(R.drawable.hitch_add_pax_wait_time)
            ivAddPaxWaitTime?.isEnabled = true
        }
    }

    /**
     * Shows a single time when both ends format to the same text, otherwise a range. When the
     * years differ, only the last five characters of the end text are kept.
     */
    private fun showStartTimeText(startDate: DateTime, endDate: DateTime) {
        val startText = HitchDateUtils.formatDate(startDate.millis.toString())
        var endText = HitchDateUtils.formatDate(endDate.millis.toString())
        val isSame = startText == endText
        val differentYear = startDate.year != endDate.year
        if (differentYear) {
            endText = endText.substring(endText.length - 5, endText.length)
        }
        val start = "$startText~$endText 出发"
        val end = "$startText 出发"
        tvStartTime?.text = if (isSame) end else start
    }

    /**
     * 减乘客等待时间
     */
    private fun onWaitTimeMinus(it: View) {
        // Each tap asks the view model for -10 minutes; the new value returns through renderState.
        mDateTimeVM.submitAction(HitchPaxPublishDateTimeUIAction.WaitTimeUpdate(adjustment = -10))
    }

    /**
     * 是否在有效时间内
     */
    private fun isWithinValidRange(startDate: DateTime, endDate: DateTime): Boolean {
        // A plan start of zero or less counts as no selection and passes. Otherwise it must lie
        // between one minute before startDate and endDate, inclusive; for example, with startDate
        // 10:00, a selection of 9:59:30 passes.
        val selectTime = if (mDateTimeVM.planStartTimeMillis > 0) {
            startDate.minusMinutes(1).millis <= mDateTimeVM.planStartTimeMillis && mDateTimeVM.planStartTimeMillis <= endDate.millis
        } else {
            true
        }
        // Besides returning false, a failed check shows a toast to the user.
        if (!selectTime) {
            toast("已选时间已失效")
            return false
        }
        return true
    }

    /**
     * 加乘客等待时间
     */
    private fun onWaitTimeAdd(it: View) {
        // Each tap asks the view model for +10 minutes; renderState then disables plus once the
        // limit is reached.
        mDateTimeVM.submitAction(HitchPaxPublishDateTimeUIAction.WaitTimeUpdate(adjustment = 10))
    }

    /**
     * 取消
     */
    private fun onCancelClick(it: View) {
        dismissCallback?.invoke()
        // time_choose_type is reported as "2" here and in the confirm event.
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_CLOSE_TIMEFLOAT, "pop_type" to mDateTimeVM.popType.toString(), "time_choose_type" to "2")
        dismiss()
    }

    /**
     * 确定
     */
    private fun onConfirmClick(it: View) {
        val dateText = mDateTimeVM.timeDisplayText
        // The time text loses its last three characters unless it is empty or equals the start-now
        // label, which passes through unchanged.
        var startTime = if (dateText.isNotEmpty() && dateText != "尽快出发") {
            dateText.substring(0, dateText.length - 3)
        } else {
            dateText
        }
        confirmCallback?.invoke(
            mDateTimeVM.planStartTimeMillis,
            mDateTimeVM.planEndTimeMillis,
            mDateTimeVM.waitMinutes,
            startTime,
            mDateTimeVM.isStartNow
        )
        // is_default_time is "1" when the selected time still equals the plan start, otherwise
        // "2".
        val isSelected = if (mDateTimeVM.selectedTimeMillis == mDateTimeVM.planStartTimeMillis) "1" else "2"
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_HITCH_CONFIRM_DEP_TIME,
            "is_default_time" to isSelected, "wait_time" to mDateTimeVM.waitMinutes.toString(),
            "latest_plan_start_time" to HitchDateUtils.formatTime(mDateTimeVM.planEndTimeMillis),
            "earliest_plan_start_time" to HitchDateUtils.formatTime(mDateTimeVM.planStartTimeMillis),
            "pop_type" to mDateTimeVM.popType.toString(),
            "dep_city" to mDateTimeVM.departCity,
            "cross_city" to if (!mDateTimeVM.isCrossCity) "1" else "2",
            "journey_distance" to mDateTimeVM.journeyDistanceMeters.toString(),
            "time_choose_type" to "2"
        )

        dismiss()
    }

    private fun initView() {

        // The picker's range comes from the view model; the default item is chosen below and
        // written back to the view model before setData.
        val minDateTime = mDateTimeVM.startViewStartTime()
        val maxDateTime = mDateTimeVM.maxPublishDateTime()

        startTimeView?.run {

            setSupportToday(true)
            setSupportTodayText("尽快出发")
            setStartTimeInterval(0)
            // Minutes until the next multiple of five, always at least one minute ahead: at minute
            // 20 this is 5, giving 25, and at minute 22 it is 3, also giving 25.
            val interval = if (DateTime().minuteOfHour % 5 == 0) {
                5
            } else {
                (5 - (DateTime().minuteOfHour % 5))
            }
            val validTimeMillis = DateTime().plusMinutes(interval).millis
            var defaultData: Long
            var defaultFlag: Int
            var defaultTime = 0
            // 城市策略有默认出发时间
            if ((mDateTimeVM.timeComponentConfig?.cityPersonalizedConfig?.defaultStartTime ?: 0) != 0) {
                if (mDateTimeVM.planStartTimeMillis == 0L) {
                    // 取时间组件 默认值
                    defaultData = minDateTime.millis
                    defaultTime = mDateTimeVM.timeComponentConfig?.cityPersonalizedConfig?.defaultWaitingTime ?: 0
                    mDateTimeVM.waitMinutes = defaultTime
                    defaultFlag = 0
                } else {
                    // 回显默认出发时间
                    if (mDateTimeVM.isStartNow) {
                        mDateTimeVM.isStartNow = true
                        defaultFlag = 1
                        defaultData = validTimeMillis
                    } else {
                        defaultFlag = 0
                        defaultData = mDateTimeVM.planStartTimeMillis
                    }
                }

            } else {
                if (mDateTimeVM.planStartTimeMillis == 0L) {
                    // 尽快出发
                    defaultFlag = 1
                    defaultData = validTimeMillis
                    defaultTime = mDateTimeVM.timeComponentConfig?.cityPersonalizedConfig?.defaultWaitingTime ?: 0
                    mDateTimeVM.isStartNow = true
                    mDateTimeVM.waitMinutes = defaultTime

                } else {
                    // 回显默认出发时间
                    if (mDateTimeVM.isStartNow) {
                        mDateTimeVM.isStartNow = true
                        defaultFlag = 1
                        defaultData = validTimeMillis
                    } else {
                        defaultFlag = 0
                        defaultData = mDateTimeVM.planStartTimeMillis
                    }

                }

            }


            // 已选时间失效时取最小时间
            if (!isWithinValidRange(DateTime(validTimeMillis), maxDateTime) && !mDateTimeVM.isStartNow) {
                defaultData = minDateTime.millis
            }
            // Stored before setData so the view model holds the shown default even if the user
            // confirms without moving the picker.
            mDateTimeVM.planStartTimeMillis = defaultData
            setData(minDateTime, maxDateTime, DateTime(defaultData), defaultFlag)
            setCallback {

                // 尽快出发
                mDateTimeVM.isStartNow = it.flag == 1
                mDateTimeVM.submitAction(
                    HitchPaxPublishDateTimeUIAction.PlanStartTimeUpdate(DateTime(it.dateTime), it.flag)
                )
                mDateTimeVM.checkConflict()
            }
        }

        // A failure to set the bold style is swallowed so the remaining picker styling still runs.
        try {
            startTimeView.setTextStyleCenter(Typeface.DEFAULT_BOLD)
        } catch (e: Exception) {
        }

        startTimeView.setTextSizeCenter(20f)
        startTimeView.setLineSpacingMultiplier(2.6f)
        startTimeView.setDividerColor(Color.TRANSPARENT)

    }

    private fun initClickListeners() {
        ivSubPaxWaitTime?.setOnClickListener { onWaitTimeMinus(it) }
        ivAddPaxWaitTime?.setOnClickListener { onWaitTimeAdd(it) }
        ivPickerCancel?.setOnClickListener { onCancelClick(it) }
        tvConfirm?.setOnClickListener { onConfirmClick(it) }
    }

    override fun useBottomSheet() = true

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_pax_publish_date
    }

    override fun getTheme() = R.style.HitchBottomSheetDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Every view model field is filled here, before onViewCreated calls initView, which
        // depends on them.
        mDateTimeVM.isAutoAdjust = arguments?.getBoolean(KEY_TAXI_START_CITY_IS_OPEN) ?: false
        mDateTimeVM.showRouteDetail = arguments?.getBoolean(KEY_DEPOT) ?: false
        mDateTimeVM.journeyDistanceMeters = arguments?.getInt(KEY_DISTANCE) ?: 0
        mDateTimeVM.journeyDurationSeconds = arguments?.getInt(KEY_DURATION) ?: 0
        mDateTimeVM.planStartTimeMillis = arguments?.getLong(KEY_EARLIEST_PLAN_START_TIME) ?: 0L
        mDateTimeVM.planEndTimeMillis = arguments?.getLong(KEY_LATEST_PLAN_START_TIME) ?: 0L
        val waitMinutes = arguments?.getInt(KEY_WAIT_MINUTES) ?: 0
        // Rounds the wait time up to a multiple of 10: 23 gives a remainder of 3, adds 7 and
        // becomes 30, while 40 stays 40.
        val more = waitMinutes % 10
        val add = if (more == 0) {
            0
        } else {
            10 - more
        }
        // 乘客等待时间（分钟）向上取整到10的倍数
        mDateTimeVM.waitMinutes = waitMinutes + add
        mDateTimeVM.morningRushConfig = arguments?.getSerializable(KEY_MORNING_RUSH_TIME_CONFIG) as MorningRushTimeConfig?
        mDateTimeVM.disablePublishConfig = arguments?.getSerializable(KEY_DISABLE_PUBLISH_JOURNEY_TIME_CONFIG) as DisablePublishJourneyTimeConfig?
        mDateTimeVM.timeComponentConfig = arguments?.getSerializable(KEY_TIME_COMPONENT_CONFIG) as TimeComponentConfig?
        mDateTimeVM.isCrossCity = !(mDateTimeVM.timeComponentConfig?.cityPersonalizedConfig?.sameCity ?: true)
        // The 1 fallback applies only when arguments is null; an empty bundle yields 0.
        mDateTimeVM.popType = arguments?.getInt(KEY_POP_TYPE) ?: 1
        mDateTimeVM.startAddress = arguments?.getSerializable(KEY_START_ADDRESS) as HitchRouteAddress?
        mDateTimeVM.departCity = mDateTimeVM.startAddress?.cityName ?: ""
        mDateTimeVM.endAddress = arguments?.getSerializable(KEY_END_ADDRESS) as HitchRouteAddress?
        mDateTimeVM.isStartNow = arguments?.getBoolean(KEY_NOW_START_FLAG) ?: false
    }

    override fun onResume() {
        super.onResume()
        // Peek height is four fifths of the screen height, using integer division.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity) * 4 / 5)
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)

        initView()
        initClickListeners()

        // Observation starts after initView has set the picker defaults and the view model's start
        // time, so the first rendered state already includes them.
        observeUiState(mDateTimeVM) {
            renderState(it)
        }
    }

}
