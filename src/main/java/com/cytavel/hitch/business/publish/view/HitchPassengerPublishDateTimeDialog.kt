/*
 * Shows a bottom-sheet dialog where a passenger picks an earliest and a latest departure time on
 * two date wheels, with one wheel visible at a time, and hands both times back through callback on
 * confirm. Allowed ranges and suggested times come from the main config and the caller-set
 * newTimeConfig, with separate defaults for in-city and cross-city trips. Each change to a chosen
 * time asks the presenter to check for conflicting journeys. showConflictResult then rewrites the
 * hint line and enables or disables the confirm button. isInCity, newTimeConfig and the last
 * chosen times must be set before onViewCreated, because initTimeView reads them only there.
 */
package com.cytavel.hitch.business.publish.view

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ColorUtils
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.driver.model.entity.EcoAddrInfo
import com.cytavel.hitch.business.main.driver.model.entity.TaxiPublishArg
import com.cytavel.hitch.business.model.details.model.entity.DisablePublishJourneyTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.MorningRushTimeConfig
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.publish.presenter.HitchPassengerPublishDateTimePresenter
import com.cytavel.hitch.business.publish.presenter.HitchPassengerPublishDateTimePresenterImpl
import com.cytavel.hitch.business.widget.date.HitchDateWheelView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.invisible
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.utils.show
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R
import org.joda.time.DateTime
import org.joda.time.MutableDateTime
import kotlin.math.roundToInt

/**
 * As the presenter's view, it answers the city and forbidden-hour queries and receives conflict
 * results through showConflictResult.
 */
class HitchPassengerPublishDateTimeDialog : HitchBaseDialog(), HitchPassengerPublishDateTimePresenter.View {
    /**
     * Time picked in an earlier opening. When set, the start wheel opens on it instead of the
     * suggestion, after checkChosenTime has tested it against the current range.
     */
    var lastChosenStartTime: DateTime? = null
    var lastChosenEndTime: DateTime? = null
    /**
     * Loaded once from the host activity on first use, so values derived from it stay fixed for
     * the dialog's life.
     */
    private val mainConfig by lazy { MainConfigMgr.getMainConfig(activity) }

    /**
     * Fallback source of intervals when newTimeConfig gives none. If both are absent, the
     * hard-coded minute, hour and day defaults in the getters apply.
     */
    private val timeConfig by lazy { mainConfig?.preOrderConfigInfo?.paxConfig }
    /**
     * Receives the chosen start and end plus defaultMorningRecommendTime, which stays null unless
     * the morning-rush flag was on when initTimeView ran.
     */
    var callback: ((startTime: DateTime, endTime: DateTime, startTimeRecommendTime: DateTime?) -> Unit)? = null
    var startAddress: HitchRouteAddress? = null
    var endAddress: HitchRouteAddress? = null
    /**
     * Sent in tracking and shown in the depot hint as distance / 1000, rounded to kilometres.
     */
    var distance = 0
    /**
     * Shown in the depot hint as duration / 60, rounded to whole minutes.
     */
    var duration = 0
    var depot = false
    /**
     * When present, it alone decides the forbidden hours. A false disableFlag or a missing hour
     * then yields null, and the hour text is dropped.
     */
    var disablePublishJourneyTimeConfig: DisablePublishJourneyTimeConfig? = null
    /**
     * Takes precedence over timeConfig for the earliest-start offsets, and supplies the
     * morning-rush flag, rush intervals and hint text.
     */
    var newTimeConfig: MorningRushTimeConfig? = null
    var taxiStartCityIsOpen = false
    /**
     * Current selection, written by startTimeSelected and the end wheel callback, and read by the
     * conflict check and by confirm.
     */
    private var startTime = DateTime()
    private var endTime = DateTime()
    var isInCity = true

    override fun getTheme() = R.style.HitchBottomSheetDialogTheme

    override fun getContentViewId() = R.layout.hitch_dialog_passenger_publish_date_time

    companion object {
        fun newInstance() = HitchPassengerPublishDateTimeDialog()
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Peek height is four fifths of the screen height, e.g. 1600 px on a 2000 px screen.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity) * 4 / 5)
        setBottomSheetTouchCancelable()
    }

    /**
     * Built lazily with the activity and this view; setPresenter in onViewCreated forces its
     * creation.
     */
    private val presenter by lazy { HitchPassengerPublishDateTimePresenterImpl(activity, this) }

    /**
     * Records the wall-clock time, to the minute, at which the wheels were set up.
     */
    var currentInitTime: String = ""
    /**
     * Sent as pop_type with the close, confirm and start-adjust events.
     */
    var popType: Int = 1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter(presenter)
        setCanceledOnTouchOutside(true)
        // Only the start wheel gets its range, selection and callback here; the end wheel gets its
        // data only when the end row is tapped.
        initTimeView()
        initListeners()
    }

    private fun initListeners() {
        view?.findViewById<IconFontTextView>(R.id.tvPickerCancel)?.setOnClickListener {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_ECONOMIC_PAX_TIME_CLOSE)
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_CLOSE_TIMEFLOAT,
                "pop_type" to popType.toString(),
                "time_choose_type" to "1"
            )
            dismiss()
        }
        // Sets the confirm label from the wheel visibility the layout starts with, before any row
        // is tapped.
        updateViews()
        view?.findViewById<LinearLayout>(R.id.llStartTime)?.setOnClickListener {
            // Tapping the row whose wheel is already open does nothing.
            if (isSelectStartTime()) {
                return@setOnClickListener
            }
            view?.findViewById<HitchDateWheelView>(R.id.startTimeView)?.let {
                show(it)
            }
            view?.findViewById<HitchDateWheelView>(R.id.endTimeView)?.let {
                hide(it)
            }

            // Both the checkbox and the label CheckBox of each row are toggled so the whole row
            // looks selected; the cross-city confirm check reads the end pair.
            view?.findViewById<CheckBox>(R.id.cbStartTime)?.isChecked = true
            view?.findViewById<CheckBox>(R.id.tvStartTime)?.isChecked = true
            view?.findViewById<CheckBox>(R.id.cbEndTime)?.isChecked = false
            view?.findViewById<CheckBox>(R.id.tvEndTime)?.isChecked = false
            view?.findViewById<CheckBox>(R.id.tvStartTime)?.typeface = Typeface.DEFAULT_BOLD
            view?.findViewById<CheckBox>(R.id.tvEndTime)?.typeface = Typeface.DEFAULT
            view?.findViewById<CheckBox>(R.id.cbStartTime)?.typeface = Typeface.DEFAULT_BOLD
            view?.findViewById<CheckBox>(R.id.cbEndTime)?.typeface = Typeface.DEFAULT
            updateViews()
            // Re-selecting the current start resets endTime to its suggested offset, so a latest
            // time picked earlier is dropped whenever the user returns to the start wheel.
            startTimeSelected(HitchDateWheelView.Time(MutableDateTime(startTime)))
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_SELECT_EARLY_TIME)
        }
        view?.findViewById<LinearLayout>(R.id.llEndTime)?.setOnClickListener {
            // Acts only while the start wheel is the one shown.
            if (!isSelectStartTime()) {
                return@setOnClickListener
            }
            view?.findViewById<HitchDateWheelView>(R.id.startTimeView)?.let {
                hide(it)
            }
            view?.findViewById<HitchDateWheelView>(R.id.endTimeView)?.let {
                show(it)
            }

            view?.findViewById<CheckBox>(R.id.cbEndTime)?.isChecked = true
            view?.findViewById<CheckBox>(R.id.tvEndTime)?.isChecked = true
            view?.findViewById<CheckBox>(R.id.cbStartTime)?.isChecked = false
            view?.findViewById<CheckBox>(R.id.tvStartTime)?.isChecked = false
            view?.findViewById<CheckBox>(R.id.tvStartTime)?.typeface = Typeface.DEFAULT
            view?.findViewById<CheckBox>(R.id.tvEndTime)?.typeface = Typeface.DEFAULT_BOLD
            view?.findViewById<CheckBox>(R.id.cbStartTime)?.typeface = Typeface.DEFAULT
            view?.findViewById<CheckBox>(R.id.cbEndTime)?.typeface = Typeface.DEFAULT_BOLD
            // The end wheel is set up again on each visit. Its range runs from startTime to
            // getEndViewEndTime, and it opens on endTime, which startTimeSelected last set to the
            // suggested value.
            view?.findViewById<HitchDateWheelView>(R.id.endTimeView)?.let { wheelView ->

                wheelView.setSupportToday(false)
                wheelView.setStartTimeInterval(0)
                wheelView.setData(startTime, getEndViewEndTime(), endTime)
                wheelView.updateSelectedTime(endTime)
                wheelView.setCallback {
                    // Copied into an immutable DateTime so later changes to the wheel's mutable
                    // value do not alter endTime.
                    endTime = DateTime(it.dateTime)
                    view?.findViewById<CheckBox>(R.id.tvEndTime)?.text =
                        HitchDateUtils.formatFriendlyTime(it.dateTime.millis)
                    // Each end change reruns the conflict check with the new range.
                    checkConflictPaxJourney()


                    // 延迟1秒后上报最终选择的时间
                    endTimeCallbackCalledTime++
                    wheelView.postDelayed({
                        // The counter goes up once per callback and each callback schedules one
                        // check a second later. Each check counts it down, and only the check that
                        // brings it to zero, the one from the latest change, reports.
                        if (--endTimeCallbackCalledTime == 0) {
                            endTimeCallbackCalledTime = 0
                            // Example: three quick changes raise the counter to 3. Their checks
                            // bring it to 2, 1 and 0, so only the last one reports, using endTime
                            // as it is at that moment.
                            HitchUbt.trackClick(
                                HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_ADJUST_FINAL_TIME,
                                "selectedTime" to HitchDateUtils.formatDate(endTime.millis)
                            )
                        }
                    }, 1000L)
                }
            }
            updateViews()
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_SELECT_FINAL_TIME)
        }
        view?.findViewById<AppCompatTextView>(R.id.tvConfirm)?.setOnClickListener {
            // Cross-city trips need an explicit latest time: confirm succeeds only once the end
            // row is selected, otherwise it opens the end wheel first. In-city trips confirm
            // straight away.
            if (!isInCity) {
                if (view?.findViewById<CheckBox>(R.id.cbEndTime)?.isChecked == true && view?.findViewById<CheckBox>(R.id.tvEndTime)?.isChecked == true) {
                    callback?.invoke(startTime, endTime, defaultMorningRecommendTime)
                    dismiss()
                } else {
                    // The click goes through the end row handler above, which switches wheels and
                    // sets up the end wheel.
                    view!!.findViewById<LinearLayout>(R.id.llEndTime).performClick()
                }
            } else {
                callback?.invoke(startTime, endTime, defaultMorningRecommendTime)
                dismiss()
            }
            // Tracking runs on every confirm tap, including the cross-city tap that only switched
            // to the end wheel, and it runs after dismiss.
            val cityName = startAddress?.cityName ?: ""

            if (isInCity) {
                // wait_time is whole minutes between the two times, e.g. 10:00 to 10:25 gives 25.
                // is_default_time is 1 until the start wheel's first callback clears
                // startTimeFirstSel. The two calls differ only in cross_city.
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_HITCH_CONFIRM_DEP_TIME,
                    "is_default_time" to if (startTimeFirstSel) "1" else "2",
                    "wait_time" to "${((endTime.millis - startTime.millis) / (1000 * 60))}",
                    "latest_plan_start_time" to HitchDateUtils.formatDate(endTime.millis),
                    "earliest_plan_start_time" to HitchDateUtils.formatDate(startTime.millis),
                    "pop_type" to popType.toString(),
                    "dep_city" to cityName,
                    "cross_city" to "1",
                    "journey_distance" to distance.toString(),
                    "time_choose_type" to "1"
                )
            } else {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_HITCH_CONFIRM_DEP_TIME,
                    "is_default_time" to if (startTimeFirstSel) "1" else "2",
                    "wait_time" to "${((endTime.millis - startTime.millis) / (1000 * 60))}",
                    "latest_plan_start_time" to HitchDateUtils.formatDate(endTime.millis),
                    "earliest_plan_start_time" to HitchDateUtils.formatDate(startTime.millis),
                    "pop_type" to popType.toString(),
                    "dep_city" to cityName,
                    "cross_city" to "2",
                    "journey_distance" to distance.toString(),
                    "time_choose_type" to "1"
                )
            }


        }

    }

    /**
     * Number of end-wheel changes still waiting for their delayed report.
     */
    private var endTimeCallbackCalledTime = 0


    /**
     * Deferred until the lifecycle is at least resumed, and it reads startTime and endTime when it
     * runs, not when it is called. Nothing is sent without startAddress, and a missing city code
     * is sent as an empty string.
     */
    fun checkConflictPaxJourney() {
        lifecycleScope.launchWhenResumed {

            startAddress?.let {
                val startTimeStr = HitchDateUtils.formatDate(startTime.millis)
                val endTimeStr = HitchDateUtils.formatDate(endTime.millis)
                presenter.checkConflict(startTimeStr, endTimeStr, it.cityCode ?: "")
            }
        }
    }

    private fun getStartViewSuggestTime():DateTime{
        val isMorningRush = newTimeConfig?.hasMorningRush == true
        val recommendInterval = if (isInCity) {
            // During morning rush the in-city offset is the larger of the rush interval and the
            // earliest-start offset, e.g. 20 and 30 give 30. Without a rush interval, the
            // configured recommendation offset or 0 applies.
            if(isMorningRush && newTimeConfig?.innerMorningRushRecommendInterval!=null){
                if ((newTimeConfig?.innerMorningRushRecommendInterval ?: 0) < (newTimeConfig?.innerCityEarliestStartTime ?: 0)) {
                    newTimeConfig?.innerCityEarliestStartTime ?: 0
                }else{
                    newTimeConfig?.innerMorningRushRecommendInterval ?: 0
                }
            }else{
                timeConfig?.innerRecoStartPlanStartTimeInterval ?: 0
            }

        } else {
            // Same choice for cross-city trips, using the cross-city rush interval and
            // earliest-start offset.
            if(isMorningRush && newTimeConfig?.crossMorningRushRecommendInterval != null){
                if ((newTimeConfig?.crossMorningRushRecommendInterval ?: 0) < (newTimeConfig?.crossCityEarliestStartTime ?: 0)) {
                    newTimeConfig?.crossCityEarliestStartTime ?: 0
                }else{
                    newTimeConfig?.crossMorningRushRecommendInterval ?: 0
                }
            }else{
                timeConfig?.crossRecoStartPlanStartTimeInterval ?: 0
            }

        }
        // The rush suggestion counts from now and rounds up to the next 5-minute mark, adding a
        // full 5 when already on one. At 08:12 with 30 minutes it adds 33, giving 08:45; at 08:15
        // it adds 35, giving 08:50. Seconds are kept.
        return if(isMorningRush){
            DateTime().plusMinutes(recommendInterval + if (DateTime().minuteOfHour % 5 != 0) 5 - DateTime().minuteOfHour % 5 else 5)
        }else{
            // Outside rush, the offset is added on top of the earliest start, e.g. now 10:00,
            // earliest 15 and offset 10 give 10:25.
            getStartViewStartTime().plusMinutes(recommendInterval)
        }

    }

    private fun initTimeView(){
        // These locals shadow the fields. The range runs from the earliest start to the end of the
        // last allowed day.
        val startTime = getStartViewStartTime()
        val endTime = getStartViewEndTime()
        currentInitTime = DateTime().toString("yyyy-MM-dd HH:mm")
        view?.findViewById<HitchDateWheelView>(R.id.startTimeView)?.let { it ->
            it.setSupportToday(false)
            it.setStartTimeInterval(0)
            val recommendDateTime = this.lastChosenStartTime ?: getStartViewSuggestTime()
            if(newTimeConfig?.hasMorningRush == true){
                // Saved so confirm can pass it on and the no-conflict hint can compare the start
                // with it. It is a fresh call, so it is computed from the time at this moment.
                defaultMorningRecommendTime = getStartViewSuggestTime()
            }
            // Only sets labels or shows a toast; it does not change which time is passed to
            // setData below.
            checkChosenTime(startTime, endTime)
            // The pickable range starts one minute after the earliest start.
            it.setData(startTime.plusMinutes(1), endTime, recommendDateTime)
            it.setCallback {
                startTimeSelected(it)
                checkConflictPaxJourney()

                // The first start callback only clears the flag and is not reported as an
                // adjustment; later callbacks report the new start time.
                if (startTimeFirstSel) {
                    startTimeFirstSel = false
                } else {

                    val cityName = startAddress?.cityName ?: ""
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_CREATE_JOURNEY_ADJUST_EARLY_TIME,
                        "selectedTime" to HitchDateUtils.formatDate(this.startTime.millis),
                        "pop_type" to popType.toString(),
                        "dep_city" to cityName,
                        "cross_city" to if (isInCity) "1" else "2",
                        "journey_distance" to distance.toString(),
                        "time_choose_type" to "1"
                    )
                }
            }
        }
        // Failures while setting the bold center style are caught and ignored so the sizing below
        // still runs.
        try {
            view!!.findViewById<HitchDateWheelView>(R.id.startTimeView).setTextStyleCenter(Typeface.DEFAULT_BOLD)
            view!!.findViewById<HitchDateWheelView>(R.id.endTimeView).setTextStyleCenter(Typeface.DEFAULT_BOLD)
        } catch (e: java.lang.Exception) {
        }
        view!!.findViewById<HitchDateWheelView>(R.id.startTimeView).setTextSizeCenter(17.0f)
        view!!.findViewById<HitchDateWheelView>(R.id.endTimeView).setTextSizeCenter(17.0f)
        view!!.findViewById<HitchDateWheelView>(R.id.startTimeView).setLineSpacingMultiplier(2.6f)
        view!!.findViewById<HitchDateWheelView>(R.id.endTimeView).setLineSpacingMultiplier(2.6f)
        view!!.findViewById<HitchDateWheelView>(R.id.startTimeView).setDividerColor(0)
        view!!.findViewById<HitchDateWheelView>(R.id.endTimeView).setDividerColor(0)

    }

    /**
     * A previous choice passes only if it lies between one minute before the earliest start and
     * the range end. With the earliest start at 10:15, 10:14 passes and 10:13 fails.
     */
    private fun checkChosenTime(startTime: DateTime, endTime: DateTime) {

        // With no previous start nothing is checked or shown, even if a previous end exists.
        if (lastChosenStartTime == null) {
            return
        }
        if (lastChosenEndTime != null) {
            // With both times set, either one falling outside gives the expired-time toast;
            // otherwise both row labels show the previous times.
            if (!((startTime.minusMinutes(1).millis <= lastChosenStartTime!!.millis && lastChosenStartTime!!.millis <= endTime.millis)
                        && (startTime.minusMinutes(1).millis <= lastChosenEndTime!!.millis && lastChosenEndTime!!.millis <= endTime.millis))
            ) {

                isEndTimeInvalid = true

                toast("已选时间已失效")
            } else {
                view?.findViewById<CheckBox>(R.id.tvStartTime)?.text =
                    HitchDateUtils.formatFriendlyTime(lastChosenStartTime!!.millis)
                view?.findViewById<CheckBox>(R.id.tvEndTime)?.text =
                    HitchDateUtils.formatFriendlyTime(lastChosenEndTime!!.millis)


            }
        } else {

            // Start-only case: the same bounds apply to the start alone.
            if ((startTime.minusMinutes(1).millis <= lastChosenStartTime!!.millis && lastChosenStartTime!!.millis <= endTime.millis)) {
                view?.findViewById<CheckBox>(R.id.tvStartTime)?.text =
                    HitchDateUtils.formatFriendlyTime(lastChosenStartTime!!.millis)
            } else {

                toast("已选时间已失效")
            }
        }
    }

    /**
     * Set only in initTimeView when the rush flag is on; otherwise null is passed to callback.
     */
    private var defaultMorningRecommendTime: DateTime? = null
    private var isEndTimeInvalid = false


    /**
     * True until the start wheel's callback first fires; confirm tracking reads it as
     * is_default_time.
     */
    private var startTimeFirstSel = true

    /**
     * In-city trips use one fixed label; cross-city labels name the earliest or the latest time,
     * depending on which wheel is open.
     */
    private fun updateViews() {

        if (isInCity) {
            view?.findViewById<AppCompatTextView>(R.id.tvConfirm)?.text = "确认出发时间"
        } else {
            val isStart = isSelectStartTime()
            if (isStart) {
                view?.findViewById<AppCompatTextView>(R.id.tvConfirm)?.text = "确认最早出发时间"
            } else {
                view?.findViewById<AppCompatTextView>(R.id.tvConfirm)?.text = "确认最晚出发时间"
            }

        }
    }

    /**
     * Earliest start is now plus the offset from newTimeConfig, then timeConfig, then 15 minutes
     * in-city or 45 cross-city. For example, 10:00 cross-city with no config gives 10:45.
     */
    private fun getStartViewStartTime(): DateTime {
        val time = DateTime()
        var interval = if (isInCity) 15 else 45
        if (isInCity) {
            interval = newTimeConfig?.innerCityEarliestStartTime
                ?: timeConfig?.innerCityEarliestStartTime
                        ?: 15
        } else {
            interval = newTimeConfig?.crossCityEarliestStartTime
                ?: timeConfig?.crossCityEarliestStartTime
                        ?: 45
        }
        return time.plusMinutes(interval)
    }

    /**
     * Last pickable instant: the end of the earliest start's day, moved forward by the day count
     * minus one, with defaults of 3 days in-city and 7 cross-city. An earliest start at 10:15
     * today with 3 days gives the day after tomorrow at 23:59:59.999. An earliest start past
     * midnight begins the count tomorrow, and counts of one or less stay on the first day.
     */
    private fun getStartViewEndTime(): DateTime {
        val interval = if (isInCity) timeConfig?.innerPlanStartTimeDaysInterval ?: 3
        else timeConfig?.crossPlanStartTimeDaysInterval ?: 7
        return getStartViewStartTime().withTime(23, 59, 59, 999).plusDays(
            (interval - 1).coerceAtLeast(0)
        )
    }

    /**
     * Default latest time: start plus 10 minutes in-city or 15 cross-city, unless configured.
     */
    private fun getEndViewSuggestTime(startTime: DateTime = this.startTime): DateTime {
        val interval = if (isInCity) timeConfig?.innerRecoEndPlanStartTimeInterval ?: 10
        else timeConfig?.crossRecoEndPlanStartTimeInterval ?: 15
        return startTime.plusMinutes(interval)
    }

    /**
     * Latest allowed end: start plus 3 hours in-city or 6 cross-city, capped at the start range
     * end. A start at 22:30 on the last day plus 3 hours would be 01:30, so it is cut to
     * 23:59:59.999 that day.
     */
    private fun getEndViewEndTime(startTime: DateTime = this.startTime): DateTime {
        val interval = if (isInCity) timeConfig?.innerPlanStartTimePeriod
            ?: 3
        else timeConfig?.crossPlanStartTimePeriod ?: 6
        return DateTime(startTime.plusHours(interval).millis.coerceAtMost(getStartViewEndTime().millis))
    }

    /**
     * Every new start resets the end to its suggestion and relabels both rows.
     */
    private fun startTimeSelected(it: HitchDateWheelView.Time) {
        startTime = DateTime(it.dateTime)
        endTime = getEndViewSuggestTime(startTime)

        view?.findViewById<CheckBox>(R.id.tvEndTime)?.text =
            HitchDateUtils.formatFriendlyTime(endTime.millis)

        view?.findViewById<CheckBox>(R.id.tvStartTime)?.text =
            HitchDateUtils.formatFriendlyTime(it.dateTime.millis)
    }

    /**
     * True only when the start wheel is visible and the end wheel exists and is hidden; if either
     * view is missing it is false.
     */
    private fun isSelectStartTime(): Boolean {
        return view?.findViewById<HitchDateWheelView>(R.id.startTimeView)
            ?.let { isVisible(it) } == true && view?.findViewById<HitchDateWheelView>(R.id.endTimeView)
            ?.let { isVisible(it) } == false
    }


    override fun isCityOpenTaxi() = taxiStartCityIsOpen
    override fun isInCityOrder() = isInCity

    /**
     * With a disable config, the hour comes only from it and only when disableFlag is true.
     * Without one, the receive-order start hour is used, with a default of 1.
     */
    override fun forbidStart(): Int? {
        return if (disablePublishJourneyTimeConfig != null) {
            if (disablePublishJourneyTimeConfig?.banStartHour != null && disablePublishJourneyTimeConfig?.disableFlag == true) disablePublishJourneyTimeConfig!!.banStartHour else null
        } else {

            mainConfig?.receiveOrderConfig?.getForbidReceiveStartHour ?: 1
        }
    }

    /**
     * Same rule for the end hour. The fallback adds 1 to the configured end hour, so the defaults
     * give 1 and 4, shown as 1~4.
     */
    override fun forbidEnd(): Int? {
        return if (disablePublishJourneyTimeConfig != null) {
            if (disablePublishJourneyTimeConfig?.banEndHour != null && disablePublishJourneyTimeConfig?.disableFlag == true) disablePublishJourneyTimeConfig!!.banEndHour else null
        } else {
            (mainConfig?.receiveOrderConfig?.getForbidReceiveEndHour ?: 3) + 1
        }
    }

    /**
     * On conflict, the confirm button is greyed and disabled. Otherwise it is restored, and the
     * hint chooses between the morning-rush, depot and default texts.
     */
    override fun showConflictResult(
        hasConflict: Boolean,
        inteval: Int,
        conflictType: Int
    ) {
        if (hasConflict) {

            show(view!!.findViewById(R.id.tvSubTitle))
            // Type 1 shows the forbidden-hours text, only if both hours are known, plus a blue
            // link. The row becomes tappable and opens the taxi publish page with both addresses.
            if (conflictType == 1) {
                val textSize = DeviceUtil.dp2px(context, 13F)
                view!!.findViewById<TextView>(R.id.tvSubTitle).text =
                    RichText.build(
                        listOfNotNull(
                            if(forbidStart()!=null && forbidEnd()!=null) {
                                RichText.Content(
                                    "${forbidStart()}~${forbidEnd()}点不提供顺风车服务，",
                                    "#373B3E",
                                    textSize
                                )
                            }else null,
                            RichText.Content(
                                "推荐使用飞鸟打车",
                                "#0088FF",
                                textSize,
                                typeface = Typeface.DEFAULT_BOLD
                            )
                        )
                    )

                show(view!!.findViewById(R.id.ivArrow))
                view!!.findViewById<LinearLayout>(R.id.llSubTitle).isEnabled = true
                view!!.findViewById<LinearLayout>(R.id.llSubTitle).setOnClickListener {
                    // Address fields that are missing become empty strings; the params are
                    // serialized to JSON and URI-encoded before being added as the publish_params
                    // query.
                    throttleClick {
                        val publishParams = TaxiPublishArg().apply {
                            startAddr = EcoAddrInfo().apply {
                                lon = startAddress?.lon ?: ""
                                lat = startAddress?.lat ?: ""
                                shortAddr = startAddress?.shortAddress ?: ""
                                cityCode = startAddress?.cityCode ?: ""
                                cityName = startAddress?.cityName ?: ""
                            }
                            endAddr = EcoAddrInfo().apply {
                                lon = endAddress?.lon ?: ""
                                lat = endAddress?.lat ?: ""
                                shortAddr = endAddress?.shortAddress ?: ""
                                cityCode = endAddress?.cityCode ?: ""
                                cityName = endAddress?.cityName ?: ""
                            }
                            adSource = "hitch_midnight"
                        }
                        val json = Uri.encode(JsonUtils.toJson(publishParams))
                        startActivity(Intent.parseUri("app://router.example/eco_pax_publish?publish_params=$json", Intent.URI_INTENT_SCHEME))
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_MIDNIGHT_TO_ECOEXPRESS)
                    }
                }
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_MIDNIGHT_TO_ECOEXPRESS)
            } else if (conflictType == 0) {
                view!!.findViewById<LinearLayout>(R.id.llSubTitle).isEnabled = false
                view!!.findViewById<TextView>(R.id.tvSubTitle)
                    .setTextColor(ColorUtils.getColor(R.color.hitch_color_F95151))
                invisible(view!!.findViewById(R.id.ivArrow))
                if(forbidStart()!=null && forbidEnd()!=null) {
                    view!!.findViewById<TextView>(R.id.tvSubTitle).text =
                        "${forbidStart()}~${forbidEnd()}点不提供顺风车服务"
                }
            } else {
                // Any other type reports an existing journey. An inteval of 0 selects the
                // same-period text; any other value is shown as the adjacent-minutes window, e.g.
                // 30 gives the within-30-minutes text.
                view!!.findViewById<LinearLayout>(R.id.llSubTitle).isEnabled = false
                view!!.findViewById<TextView>(R.id.tvSubTitle)
                    .setTextColor(ColorUtils.getColor(R.color.hitch_color_F95151))
                invisible(view!!.findViewById(R.id.ivArrow))
                view!!.findViewById<TextView>(R.id.tvSubTitle).text =
                    if (inteval == 0) "当前时间段已存在行程，请避开重复时间哦" else {
                        "相邻${inteval}分钟内已存在行程，请避开重复时间哦"
                    }
            }


            view!!.findViewById<AppCompatTextView>(R.id.tvConfirm)
                .setBackgroundResource(R.drawable.hitch_shape_solid_radius_8_b7b8bd)
            view!!.findViewById<AppCompatTextView>(R.id.tvConfirm).isEnabled = false
        } else {
            view!!.findViewById<LinearLayout>(R.id.llSubTitle).isEnabled = false
            context?.let { ctx ->
                view?.findViewById<TextView>(R.id.tvSubTitle)?.apply {
                    // The rush hint shows when the saved recommendation's minute of day is later
                    // than the start's. Only time of day is compared, so 08:45 against 08:30
                    // qualifies on any date.
                    text = if (newTimeConfig?.hasMorningRush == true && (defaultMorningRecommendTime?.minuteOfDay ?: 0) > startTime.minuteOfDay) {
                        view?.findViewById<TextView>(R.id.tvSubTitle)
                            ?.setTextColor(ColorUtils.getColor(R.color.hitch_color_999999))
                        newTimeConfig?.contentText
                            ?: "早高峰时段拥堵，给车主多一点时间，更易被接单哦！"
                    } else if (depot) {
                        // Distance below 1000 and duration below 60 show as less than one;
                        // otherwise they are divided and rounded, e.g. 12400 and 610 give 12 and
                        // 10. This branch leaves the text color as it was.
                        val distanceStr =
                            if (distance < 1000) "小于1" else (distance / 1000.0).roundToInt()
                                .toString()
                        val durationStr = if (duration >= 60) (duration / 60.0).roundToInt()
                            .toString() else "小于1"
                        val textSize = DeviceUtil.dp2px(ctx, 13F)
                        RichText.build(
                            listOf(
                                RichText.Content("行程预计", "#999999", textSize),
                                RichText.Content("${distanceStr}公里", "#0098FE", textSize),
                                RichText.Content("，耗时", "#999999", textSize),
                                RichText.Content("${durationStr}分钟", "#0098FE", textSize),
                                RichText.Content("，请合理预留时间", "#999999", textSize)
                            )
                        )
                    } else {
                        view?.findViewById<TextView>(R.id.tvSubTitle)
                            ?.setTextColor(ColorUtils.getColor(R.color.hitch_color_999999))
                        "提前预约用车更优惠"
                    }
                }
            }


            view!!.findViewById<AppCompatTextView>(R.id.tvConfirm)
                .setBackgroundResource(R.drawable.hitch_order_console_button_bg)
            view!!.findViewById<AppCompatTextView>(R.id.tvConfirm).isEnabled = true
            // The arrow stays hidden whenever there is no conflict.
            invisible(view!!.findViewById(R.id.ivArrow))
        }
    }


}
