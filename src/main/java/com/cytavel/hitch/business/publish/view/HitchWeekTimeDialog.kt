/*
 * Lets the user pick a start day, hour and minute on three linked wheels in a bottom-sheet dialog,
 * then returns the choice through callback. Before the view is created, the caller sets isInCity,
 * isPassenger, setLastDateStr and the callbacks; onViewCreated then runs getData for passengers
 * and showData. showData gets lists from getWeekHourMinuteData, whose hour and minute lists are
 * limited by the recommended start time from HitchPublishTimeManager, and wires the wheel
 * listeners. Each week or hour change rebuilds the lists below it, and showTimeAroundCheck updates
 * the "around" checkbox and its status fields. A preset time in lastDateStr is restored by
 * selecting each wheel in turn on delayHandler.
 */
package com.cytavel.hitch.business.publish.view

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.contrarywind.view.WheelView
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.publish.manager.HitchPublishTimeManager
import com.cytavel.hitch.business.route.adapter.HitchArrayWheelAdapter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.invisible
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.jingyao.freight.R
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.json.JSONObject
import java.util.Date
import kotlin.math.ceil

class HitchWeekTimeDialog: HitchBaseDialog() {

    /**
     * Called on confirm with the week label before its first space, the hour and minute labels,
     * the chosen Date, both status values, and whether the chosen time equals the first default
     * option (see oldTime in showData).
     */
    var callback: ((week: String, hour: String, min: String, datetime: Date,
                    pStartTimeStatus: Int, dStartTimeStatus: Int, isEqual: Boolean) -> Unit)? = null

    /**
     * Invoked only for passengers, from the cancel button or when the dialog is cancelled.
     */
    var cancelCallback:  (() -> Unit)? = null

    /**
     * Receives every change of the time-around checkbox before the status fields are updated.
     */
    var checkedCallback: ((Boolean) -> Unit)? = null

    /**
     * Receives ubtPaxStartTimeStatus as a string in onDismiss.
     */
    var dismissCallback: ((String) -> Unit)? = null

    /**
     * Expected as a date token, one space, then "H:mm" or "HH:mm"; the date token is matched
     * against the first token of each week label. Null or empty means no preset, so the suggested
     * time is used.
     */
    private var lastDateStr:String? = null

    /**
     * Recommended start time when the wheels were built; with ubtHour and ubtMin it forms the
     * default time that the confirmed time is compared with.
     */
    var ubtDateTime:DateTime? = null

    var ubtHour:Int? = null

    var ubtMin:Int? = null

    /**
     * Tracking value for the passenger checkbox: UBT_STATUS_CHECKED, UBT_STATUS_UN_CHECKED, or
     * UBT_STATUS_INVISIBLE when the box is hidden.
     */
    var ubtPaxStartTimeStatus:Int = 0
        private set
    /**
     * Read from the arguments in onCreate; null when no arguments were set, which getData treats
     * as checked because null is not STATUS_DEFAULT.
     */
    private var fromPaxStartTimeStatus:Int? = null
    /**
     * Set once the hour wheel moves off its default index for a reason other than the suggestion;
     * it is never reset, and from then on a week change keeps the same hour label.
     */
    private var isDraggered = false
    /**
     * Posts the delayed hour and minute restore steps; its callbacks are removed in onDismiss and
     * onDestroy, so they cannot call requireView after the view is gone.
     */
    private val delayHandler = Handler()
    private var maxDays = MAX_DAYS_IN_CITY
    private var isInCity = true
    private var isPassenger = true
    /**
     * True only between doSuggestTime moving the hour wheel and the next hour listener call, which
     * then uses minuteCurrentItem as the minute index.
     */
    private var isSuggestHourBol = false
    /**
     * Default start time reported to tracking. It starts as construction time, and showData sets
     * it from the first options or from lastDateStr.
     */
    private var befPlanStartTime: DateTime = DateTime()
    /**
     * Minute index that doSuggestTime computes for the hour it selects, applied by the hour
     * listener.
     */
    private var minuteCurrentItem = 0
    private var isDriverInviteShowTimeCheck = false
    companion object {
        private const val TIME_CHOOSE_STATUS = "time_choose_status"
        /**
         * The status is stored in the arguments, so it is still there when the fragment is
         * recreated; onCreate reads it into fromPaxStartTimeStatus.
         */
        fun newInstance(status:Int): HitchWeekTimeDialog {
            val dialog = HitchWeekTimeDialog()
            val arg = Bundle()
            arg.putInt(TIME_CHOOSE_STATUS, status)
            dialog.arguments = arg
            return dialog
        }

        /**
         * Number of selectable days for passengers, and the fallback for drivers when config gives
         * no interval.
         */
        const val MAX_DAYS_IN_CITY = 3
        const val MAX_DAYS_OUT_CITY = 16
        const val FORMAT_ORDER_TIME = "yyyy-MM-dd HH:mm"

        /**
         * 乘客端开始时间状态未选中
         */
        const val STATUS_DEFAULT = 0
        /**
         * 乘客端开始时间状态已准备好出发
         */
        const val STATUS_READY_TO_GO = 1
        /**
         * 乘客端开始时间状态前后十五分钟状态
         */
        const val STATUS_IN_15_MINUTES = 2
        /**
         * 乘客端开始时间状态前后三十分钟状态
         */
        const val STATUS_IN_30_MINUTES = 3
        /**
         * 司机端开始时间选中状态
         */
        const val STATUS_DRIVER_CHECKED = 4

        /**
         * 埋点选中
         */
        const val UBT_STATUS_CHECKED = 1
        /**
         * 埋点未选中
         */
        const val UBT_STATUS_UN_CHECKED = 2

        /**
         * 埋点不可见
         */
        const val UBT_STATUS_INVISIBLE = 0
    }
    /**
     * One of the STATUS_* passenger values, set by showTimeAroundCheck and reset to STATUS_DEFAULT
     * when the checkbox is cleared.
     */
    private var passengerStartTimeStatus: Int = 0


    /**
     * Checkbox text for the current passenger status, emptied when the box is unchecked.
     */
    var timeAroundText = ""
        private set

    /**
     * Becomes STATUS_DEFAULT when the checkbox is cleared and STATUS_DRIVER_CHECKED when it is
     * checked again.
     */
    private var driverInviteStartTimeStatus: Int = STATUS_DRIVER_CHECKED

    /**
     * Moves the wheels forward from the first option by a configured number of minutes, counted in
     * 5-minute steps. The step count is first used as a minute index; any overflow past the minute
     * list carries into hours, 12 steps each, and then into days.
     */
    private fun doSuggestTime()
    {
        // Falls back to 0 when there is no context or config, and 0 disables the suggestion below.
        val suggestTime = context?.let{
            if (isInCity) {
                MainConfigMgr.getMainConfig(it)?.cityRecommendStartTime?.paxNotCrossSuggestTime
            } else {
                MainConfigMgr.getMainConfig(it)?.cityRecommendStartTime?.paxCrossSuggestTime
            }
        } ?: 0


        context?.let {
            requireView().findViewById<TextView>(R.id.tvSuggestMsg).text = if (isInCity) {
                MainConfigMgr.getMainConfig(it)?.cityRecommendStartTime?.paxNotCrossMsg
            } else {
                MainConfigMgr.getMainConfig(it)?.cityRecommendStartTime?.paxCrossMsg
            }
        }


        // Only passengers get a suggestion, and only when the minute list is non-empty.
        if (suggestTime > 0 && minuteOptionsItems.isNotEmpty() && isPassenger)
        {
            // Integer division, so a suggested 20 minutes gives step 4, and 23 minutes also gives
            // 4.
            val min = suggestTime / 5
            val minsInt = ceil(min.toDouble()).toInt()

            // Example: recommended minute 23 leaves 7 minute slots (25 to 55), so step 4 picks the
            // 45 slot on the same hour.
            if (minuteOptionsItems.size > minsInt)
            {
                // Without today, index 0 is not the current hour, so a same-hour minute shift is
                // not applied.
                if (!hasToday)
                    return

                requireView().findViewById<View>(R.id.tvSuggestMsg).show()
                requireView().findViewById<WheelView>(R.id.minuteWheelView).currentItem = minsInt
                requireView().findViewById<WheelView>(R.id.minuteWheelView).onItemSelected()
            }
            else
            {
                requireView().findViewById<View>(R.id.tvSuggestMsg).show()
                // Example: step 9 with 7 minute slots gives (9 - 7) / 12 = 0, so the hour wheel
                // moves to item 1 and minuteCurrentItem becomes 2.
                val hour = (minsInt - minuteOptionsItems.size) / 12
                if (hour in 0 until hourOptionsItems.size - 1)
                {
                    isSuggestHourBol = true
                    requireView().findViewById<WheelView>(R.id.hourWheelView).currentItem = hour + 1
                    // Stored rather than applied here, because the hour listener replaces the
                    // minute adapter; the listener reads this once isSuggestHourBol is set.
                    minuteCurrentItem = (minsInt - minuteOptionsItems.size) % 12
                    requireView().findViewById<WheelView>(R.id.hourWheelView).onItemSelected()
                }
                else
                {
                    // When the overflow passes the last hour option, the message is hidden and
                    // only the day wheel may move.
                    requireView().findViewById<View>(R.id.tvSuggestMsg).hide()
                    val day = (hour - hourOptionsItems.size) / 24

                    if (day in 0 until weekOptionsItems.size - 1)
                    {
                        requireView().findViewById<WheelView>(R.id.weekWheelView).currentItem = day + 1
                        requireView().findViewById<WheelView>(R.id.weekWheelView).onItemSelected()
                    }
                }

            }
        }
    }


    /**
     * Sets the initial checkbox state: from the grey switch "start.time.config" when there is no
     * preset time, otherwise checked unless the passed status is STATUS_DEFAULT.
     */
    private fun getData()
    {
        // The grey-switch lookup runs in a coroutine on coroutine, so the checkbox is set once
        // that lookup returns.
        if (lastDateStr.isNullOrEmpty()) {
            coroutine.launch {
                context?.let {
                    requireView().findViewById<CheckBox>(R.id.timeAroundCheckbox).isChecked =
                        HitchGreyConfigManager.isGreyOpen(it, "start.time.config")
                }
            }
        } else {
            if (fromPaxStartTimeStatus == STATUS_DEFAULT) {
                requireView().findViewById<CheckBox>(R.id.timeAroundCheckbox).isChecked = false
            } else {
                requireView().findViewById<CheckBox>(R.id.timeAroundCheckbox).isChecked = true
            }
        }
        // Computed from the checkbox as it is at this point.
        ubtPaxStartTimeStatus = if (requireView().findViewById<View>(R.id.timeAroundCheckbox).isVisible()) {
            if (requireView().findViewById<CheckBox>(R.id.timeAroundCheckbox).isChecked) {
                UBT_STATUS_CHECKED
            } else {
                UBT_STATUS_UN_CHECKED
            }
        } else {
            UBT_STATUS_INVISIBLE
        }
    }


    /**
     * The setters on this class must be called before this point, as getData and showData read
     * them here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        if(isPassenger) {
            getData()
        }
        showData()

    }

    override fun onResume() {
        super.onResume()
        // Example: a 2400 px screen gives a peek height of 1920 px.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity) * 4 / 5)
        setBottomSheetTouchCancelable()
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    fun isInCity(isInCity: Boolean){
        this.isInCity = isInCity
    }

    fun isDriverInviteShowTimeCheck(isTimeCheck: Boolean){
        this.isDriverInviteShowTimeCheck = isTimeCheck
    }

    fun isPassenger(isPassenger: Boolean){
        this.isPassenger = isPassenger
    }

    fun setLastDateStr(lastDateStr: String?) {
        this.lastDateStr = lastDateStr
    }

    /**
     * Bundle.getInt returns 0 when the key is absent, and the whole value is null when no
     * arguments were set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromPaxStartTimeStatus = arguments?.getInt(TIME_CHOOSE_STATUS)
    }
    /***
     * 获取全分钟数据
     */
    private fun getFullMinuteOptionsItem(): ArrayList<String> {
        // Builds twelve 5-minute labels, unfiltered, for the case where the first day is not
        // today.
        val minuteOptionsItem = arrayListOf<String>()
        for (i in 0..11) {
            // The tens and units digits are formatted separately, so i = 1 gives "05分" and i = 11
            // gives "55分"; labels always have two digits.
            minuteOptionsItem.add(String.format("%d%d分", (i * 5) / 10, (i * 5) % 10))
        }
        return minuteOptionsItem
    }

    /***
     * 计算周、时、分的数据
     * @param maxDays 可选的最大天数
     * @param isToday 是否选中今天
     * @param isCurrentHour 是否为当前小时
     */
    private fun getWeekHourMinuteData(maxDays: Int, isToday:Boolean, isCurrentHour:Boolean): HashMap<String, ArrayList<String>> {
        // Builds the week, hour and minute label lists for the "week", "hour" and "minute" keys.
        // Hours and minutes are cut below the recommended start time only for the current day and
        // hour; the week list has maxDays entries (for maxDays of 2 or more), starting with today
        // when the recommended time is still today.
        val data = HashMap<String, ArrayList<String>>()

        // This local shadows the field of the same name; the field is not changed here.
        val befPlanStartTime =HitchPublishTimeManager.getInstance().getRecommendStartTime(
            this.activity as Context,
            null,
            isPassenger = isPassenger,
            isInCity = isInCity
        )
        //当前时
        val currentBefPlanHour = befPlanStartTime.hourOfDay
        //当前分
        val currentBefPlanMinute = befPlanStartTime.minuteOfHour

        // A minute is kept if it is at or after the recommended minute, or if the day is not
        // today, or the hour is not the current hour. Example: recommended 14:23 on the current
        // day and hour keeps 25 through 55.
        val minuteOptionsItem = arrayListOf<String>()
        //计算全部分钟
        val allMinutes = arrayListOf<String>()
        val allCurrentItemMinutes = arrayListOf<Int>()
        for (i in 0..11) {
            val oneMinute = String.format("%d%d分", (i * 5) / 10, (i * 5) % 10)
            allMinutes.add(oneMinute)

            allCurrentItemMinutes.add(i * 5)
        }
        //计算当前小时可选分钟
        allCurrentItemMinutes.forEachIndexed { index, i ->
            if (i >= currentBefPlanMinute || (isToday && !isCurrentHour) || !isToday) {
                minuteOptionsItem.add(allMinutes[index])
            }
        }
        //兜底：没有可选分钟时使用全部分钟
        if (minuteOptionsItem.size == 0) {
            // Reached when the recommended minute is above 55, for example 57; all twelve slots
            // are then offered.
            allCurrentItemMinutes.forEachIndexed { index, i ->
                minuteOptionsItem.add(allMinutes[index])
            }
        }


        // Hour labels are the number without a leading zero followed by hitch_dot. For the current
        // day only hours at or after the recommended hour are kept, so the list always has at
        // least one entry.
        val hourOptionsItem = arrayListOf<String>()
        //计算全部小时
        val alHours = arrayListOf<String>()
        val alCurrentItemHours = arrayListOf<Int>()
        for (i in 0..23) {
            val oneMinute = String.format("%d" + getString(R.string.hitch_dot), i)
            alHours.add(oneMinute)
            alCurrentItemHours.add(i)
        }
        //计算选择当前天，可选小时
        alCurrentItemHours.forEachIndexed { index, i ->
            if (i >= currentBefPlanHour || !isToday) {
                hourOptionsItem.add(alHours[index])
            }
        }

        val weekOptionsItem = ArrayList<String>()
        // The "today" entry is added only if the recommended time falls before the next local
        // midnight.
        if (befPlanStartTime.isBefore(DateTime().plusDays(1).withMillisOfDay(0))) {
            weekOptionsItem.add(requireActivity().getString(R.string.hitch_today))
        }
        weekOptionsItem.add(getString(R.string.hitch_tomorrow))
        val stringBuilder = StringBuilder()
        // Runs until the list has maxDays entries. Each new date is the recommended time plus the
        // current list size in days, so the dates follow today or tomorrow without a gap.
        for (i in (weekOptionsItem.size) until (maxDays)) {
            stringBuilder.clear()
            val nextBefPlanTimeDateTime = befPlanStartTime.plusDays(weekOptionsItem.size)
            // Joda dayOfWeek runs from 1 (Monday) to 7 (Sunday), so hitchSelectDate must have
            // seven entries, Monday first.
            val weekDayStr = resources.getStringArray(R.array.hitchSelectDate)
                .asList()[nextBefPlanTimeDateTime.dayOfWeek().get() - 1]
            stringBuilder.append(nextBefPlanTimeDateTime.toString("M月d日 "))
            stringBuilder.append(weekDayStr)
            weekOptionsItem.add(stringBuilder.toString())
        }



        data["minute"] = minuteOptionsItem
        data["hour"] = hourOptionsItem
        data["week"] = weekOptionsItem
        return data
    }

    /**
     * Current lists behind the three wheels; the listeners replace them, and the indexes into them
     * must match the adapters set on the wheels.
     */
    var weekOptionsItems = ArrayList<String>()
    var hourOptionsItems = ArrayList<String>()
    var minuteOptionsItems = ArrayList<String>()
    /**
     * False when the recommended start time is already tomorrow or later, so week index 0 is
     * tomorrow.
     */
    private var hasToday = true

    /***
     * 展示数据
     */
    private fun showData() {
        // Passengers get a fixed 3 or 16 days. Drivers use the configured in-city or cross-city
        // interval, with the same constants when config or context is missing.
        maxDays = if(isPassenger) {
            if (isInCity) {
                MAX_DAYS_IN_CITY
            } else{
                MAX_DAYS_OUT_CITY
            }
        }else {
            context?.let {
                val maxDaysData = if (isInCity) MainConfigMgr.getMainConfig(it)?.preOrderConfigInfo?.driverConfig?.innerPlanStartTimeDaysInterval else MainConfigMgr.getMainConfig(it)?.preOrderConfigInfo?.driverConfig?.crossPlanStartTimeDaysInterval
                maxDaysData ?: if (isInCity) {
                    MAX_DAYS_IN_CITY
                } else{
                    MAX_DAYS_OUT_CITY
                }
            } ?: if(isInCity) MAX_DAYS_IN_CITY else MAX_DAYS_OUT_CITY
        }
        var isToday = true
        var isCurrentHour = true
        // The first build treats the first day as today and the current hour as the selected one.
        var data = getWeekHourMinuteData(maxDays, isToday, isCurrentHour)
        weekOptionsItems = data["week"] ?: ArrayList()
        hourOptionsItems = data["hour"] ?: ArrayList()
        minuteOptionsItems = data["minute"] ?: ArrayList()


        var currentDateTime = HitchPublishTimeManager.getInstance().getRecommendStartTime(
            this.activity as Context,
            null,
            isPassenger = isPassenger,
            isInCity = isInCity
        )
        ubtDateTime = currentDateTime
        // Creation time of the wheels, formatted with FORMAT_ORDER_TIME.
        currentInitTime = DateTime().toString(FORMAT_ORDER_TIME)

        //每个可选日期对应的时间
        val planStartTime = ArrayList<DateTime>()

        // Same test as the today entry in getWeekHourMinuteData, so planStartTime stays
        // index-aligned with weekOptionsItems.
        hasToday = currentDateTime.isBefore(DateTime().plusDays(1).withMillisOfDay(0))

        // Today and tomorrow are based on the current time, and later days on the recommended
        // time. Confirm replaces only hour and minute, so only the date part of these entries
        // decides the result.
        if (hasToday) {
            planStartTime.add(DateTime())
        }
        //追加明天
        planStartTime.add(DateTime().plusDays(1))
        //追加后天，直到指定支持的预约天数为止
        for (i in (planStartTime.size) until (maxDays)) {
            planStartTime.add(currentDateTime.plusDays(planStartTime.size))
        }


        if (!hasToday) {
            // With no today entry, every minute slot is offered on the first day.
            minuteOptionsItems = getFullMinuteOptionsItem()
        }

        val weekWheelView = requireView().findViewById<WheelView>(R.id.weekWheelView)
        val hourWheel = requireView().findViewById<WheelView>(R.id.hourWheelView)
        val minuteWheel = requireView().findViewById<WheelView>(R.id.minuteWheelView)

        weekWheelView.setTextSize(17f)
        hourWheel.setTextSize(17f)
        minuteWheel.setTextSize(17f)

        context?.let {
            weekWheelView.setTextColorCenter(ContextCompat.getColor(it, R.color.hitch_color_333333))
            hourWheel.setTextColorCenter(ContextCompat.getColor(it, R.color.hitch_color_333333))
            minuteWheel.setTextColorCenter(ContextCompat.getColor(it, R.color.hitch_color_333333))
        }


        weekWheelView.setLineSpacingMultiplier(2.2f)
        hourWheel.setLineSpacingMultiplier(2.2f)
        minuteWheel.setLineSpacingMultiplier(2.2f)

        // Wheels do not wrap, so the first option always stays at index 0, which the listeners and
        // showTimeAroundCheck treat as the default.
        weekWheelView.setCyclic(false)
        hourWheel.setCyclic(false)
        minuteWheel.setCyclic(false)
        weekWheelView.setAdapter(HitchArrayWheelAdapter(weekOptionsItems))
        hourWheel.setAdapter(HitchArrayWheelAdapter(hourOptionsItems))
        minuteWheel.setAdapter(HitchArrayWheelAdapter(minuteOptionsItems))
        //获取默认week值
        var selectWeekOption = weekOptionsItems[0]
        //获取默认hourWheel值
        var selectHourOption = hourOptionsItems[0]
        //获取默认minuteWheel值
        var selectMinuteOption = minuteOptionsItems[0]
        // Keeps the leading number of the default labels; "25分" gives 25, and anything that cannot
        // be parsed gives 0.
        ubtHour = selectHourOption.split("点").getOrNull(0).toIntOrDefault(0)
        ubtMin = selectMinuteOption.split("分").getOrNull(0).toIntOrDefault(0)
        if (!hasToday) {
            // With no today, the hour wheel starts at index 8 (hour 8 when all 24 hours are
            // listed), which the listeners also treat as the default off the first day.
            hourWheel.currentItem = 8
            //获取默认hourWheel值
            selectHourOption = hourOptionsItems[hourWheel.currentItem]
            requireView().findViewById<View>(R.id.tvSuggestMsg).hide()
        }

        //日期切换
        weekWheelView.setOnItemSelectedListener { index ->
            if (view?.findViewById<View>(R.id.weekWheelView) == null)
                // The listener can fire after the view is gone; it then does nothing.
                return@setOnItemSelectedListener
            // Rebuilds the hour and minute lists for the new day and chooses the hour index again.
            // A dragged hour keeps its label if it still exists, otherwise index 0; without
            // dragging it is 0 on the current day and 8 on any other day.
            selectWeekOption = weekOptionsItems[index]
            currentDateTime = planStartTime[index]
            //获取当前hourItem选中值
            var tempHourCurrentItem = requireView().findViewById<WheelView>(R.id.hourWheelView).currentItem
            val tempHourOption = hourOptionsItems[tempHourCurrentItem]

            // Index 0 counts as today whatever its label, including tomorrow when hasToday is
            // false.
            isToday = index == 0
            //重新计算hour和minute数据
            data = getWeekHourMinuteData(maxDays, isToday, isCurrentHour)
            //首先，重新赋值hourData数据

            hourOptionsItems = data["hour"] ?: ArrayList()
            if(isDraggered) {
                if (hourOptionsItems.contains(tempHourOption)) {
                    hourOptionsItems.forEachIndexed { position, s ->
                        if (s == tempHourOption) {
                            tempHourCurrentItem = position
                        }
                    }
                }else{
                    tempHourCurrentItem = 0
                }
            } else if(index != 0 || !hasToday) {
                tempHourCurrentItem = 8
            }else{
                tempHourCurrentItem = 0
            }
            // The second build treats the first hour in the list as the current hour, so the
            // minute list is filtered only when index 0 is chosen.
            data = getWeekHourMinuteData(maxDays, isToday, tempHourCurrentItem == 0)
            hourOptionsItems = data["hour"] ?: ArrayList()
            minuteOptionsItems = data["minute"] ?: ArrayList()

            requireView().findViewById<WheelView>(R.id.hourWheelView).setAdapter(HitchArrayWheelAdapter(hourOptionsItems))
            //获取当前分钟item选中值
            val currentMinuteItem = requireView().findViewById<WheelView>(R.id.minuteWheelView).currentItem
            requireView().findViewById<WheelView>(R.id.minuteWheelView).setAdapter(HitchArrayWheelAdapter(minuteOptionsItems))
            // The minute wheel keeps its index, not its label, across the adapter swap.
            requireView().findViewById<WheelView>(R.id.minuteWheelView).setCurrentItem(currentMinuteItem)

            // Non-first days default to index 8, matching the hour listener's default check.
            var hourCurrentItem = 8
            if(isDraggered) {
                if (hourOptionsItems.contains(tempHourOption)) {
                    hourOptionsItems.forEachIndexed { position, s ->
                        if (s == tempHourOption) {
                            tempHourCurrentItem = position
                        }
                    }
                    hourCurrentItem = tempHourCurrentItem
                }else{
                    hourCurrentItem = 0
                }
                requireView().findViewById<WheelView>(R.id.hourWheelView).currentItem = hourCurrentItem
            }else if(index == 0 && hasToday) {
                requireView().findViewById<WheelView>(R.id.hourWheelView).currentItem = 0
                hourCurrentItem = 0
            }else {
                requireView().findViewById<WheelView>(R.id.hourWheelView).currentItem = hourCurrentItem
            }

            selectHourOption = hourOptionsItems[hourCurrentItem]
            selectMinuteOption = minuteOptionsItems[requireView().findViewById<WheelView>(R.id.minuteWheelView).currentItem]
            showTimeAroundCheck()
            if(!this.isPassenger) {
                context?.let { HitchUbt.onEvent(it, HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_TIME_DATE) }
            }
        }
        //时间切换
        hourWheel.setOnItemSelectedListener OnItemSelectedListener@ { index ->
            if (view?.findViewById<View>(R.id.weekWheelView) == null)
                return@OnItemSelectedListener
            val weekCurrentItem = requireView().findViewById<WheelView>(R.id.weekWheelView).currentItem
            // A move away from the default index marks the wheel as dragged, except when
            // doSuggestTime caused it.
            if (index != (if (weekCurrentItem == 0 && hasToday) 0 else 8)) {
                if (!isSuggestHourBol)
                    isDraggered = true
            }
            selectHourOption = hourOptionsItems[index]
            // Compares the hour number with a fresh recommended start time to decide whether the
            // minute list must be cut.
            isCurrentHour = selectHourOption.replace(getString(R.string.hitch_dot), "").toInt() ==
                HitchPublishTimeManager.getInstance().getRecommendStartTime(
                    this.activity as Context,
                    null,
                    isPassenger = isPassenger,
                    isInCity = isInCity
                ).hourOfDay
            var minIndex = 0

            //重新计算hour和minute数据
            data = getWeekHourMinuteData(maxDays, isToday, isCurrentHour)

            minuteOptionsItems = data["minute"] ?: ArrayList()

            // After a suggested hour, the minute index comes from doSuggestTime instead of the
            // wheel's old position.
            if (isSuggestHourBol) {
                isSuggestHourBol = false
                minIndex = minuteCurrentItem
            } else {
                minIndex = requireView().findViewById<WheelView>(R.id.minuteWheelView).currentItem
            }
            requireView().findViewById<WheelView>(R.id.minuteWheelView).setAdapter(HitchArrayWheelAdapter(minuteOptionsItems))
            requireView().findViewById<WheelView>(R.id.minuteWheelView).setCurrentItem(minIndex)

            selectMinuteOption = minuteOptionsItems[requireView().findViewById<WheelView>(R.id.minuteWheelView).currentItem]
            showTimeAroundCheck()
            if(!this.isPassenger) {
                context?.let { HitchUbt.onEvent(it, HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_TIME_HOUR) }
            }
        }
        //分钟切换
        minuteWheel.setOnItemSelectedListener OnItemSelectedListener@ { index ->
            if (view?.findViewById<View>(R.id.tvPickerSure) == null)
                // Guards on the confirm button, which exists only while the view is alive.
                return@OnItemSelectedListener
            selectMinuteOption = minuteOptionsItems[index]
            showTimeAroundCheck()

            if(!this.isPassenger) {
                context?.let { HitchUbt.onEvent(it, HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_TIME_MINUTE) }
            }
        }

        //退出
        requireView().findViewById<IconFontTextView>(R.id.tvPickerCancel).setOnClickListener {
            // Drivers get a close event; only passengers get cancelCallback.
            if(!this.isPassenger) {
                context?.let { HitchUbt.onEvent(it, HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_TIME_CLOSE) }
            }
            if (isPassenger) {
                cancelCallback?.invoke()
            }
            dismiss()
        }

        //确认
        view?.findViewById<TextView>(R.id.tvPickerSure)?.setOnClickListener {
            // Hour and minute come from the selected labels; seconds and milliseconds stay as in
            // the day's planStartTime entry.
            currentDateTime = currentDateTime.withHourOfDay(
                    selectHourOption.replace(getString(R.string.hitch_dot), "")
                            .trim().toInt()
                )
            currentDateTime = currentDateTime.withMinuteOfHour(
                    selectMinuteOption.replace("分", "")
                            .trim().toInt()
                )

            // For drivers, logs the default start time, the chosen time, the checkbox state ("1"
            // checked, "2" not) and whether the trip is cross-city.
            if(!this.isPassenger) {
                HitchUbt.onEvent(this.activity as Context, HitchClickUbtLogValues.CLICK_DRIVER_PUBLISH_TIME_DIALOG_CONFIRM,
                    "flagType" to "备注信息",
                    "flagValue" to JSONObject().put("befPlanStartTime", befPlanStartTime.toString("yyyy-MM-dd HH:mm"))
                        .put("aftPlanStartTime", currentDateTime.toString("yyyy-MM-dd HH:mm"))
                        .put("status", if (requireView().findViewById<CheckBox>(R.id.timeAroundCheckbox).isChecked) "1" else "2")
                        .put("iscrosscity", if (isInCity) "0" else "1").toString()
                )
            }
            val currentTime=currentDateTime.toString(FORMAT_ORDER_TIME)
            // The default time is the recommended date with the first hour and minute options;
            // isEqual is true when the confirmed time matches it to the minute.
            val oldTime=ubtDateTime?.withHourOfDay(ubtHour?:0)?.withMinuteOfHour(ubtMin?:0)?.toString(FORMAT_ORDER_TIME)
            callback?.invoke(
                    selectWeekOption.split(" ")[0], selectHourOption, selectMinuteOption,
                    currentDateTime.toDate(), passengerStartTimeStatus, driverInviteStartTimeStatus, currentTime == oldTime
            )
            dismiss()
        }


        showTimeAroundCheck()

        // Unchecking resets both statuses. Checking runs showTimeAroundCheck again to restore the
        // passenger status for the current wheels, and sets the driver status to checked.
        requireView().findViewById<CheckBox>(R.id.timeAroundCheckbox).setOnCheckedChangeListener { _, isChecked ->
            checkedCallback?.invoke(isChecked)
            if (!isChecked) {
                passengerStartTimeStatus = STATUS_DEFAULT
                driverInviteStartTimeStatus = STATUS_DEFAULT
            } else {
                showTimeAroundCheck()
                driverInviteStartTimeStatus = STATUS_DRIVER_CHECKED
            }
            if (!isPassenger){
                context?.let {
                    HitchUbt.onEvent(it,
                        HitchClickUbtLogValues.CLICK_DRIVER_CHOOSE_TIME_AROUND,
                        "flagType" to "状态",
                        "flagValue" to if (isChecked) "1" else "2")
                }
            }

        }
        // For driver invites the checkbox is shown with a 15-minute label in-city and a 30-minute
        // label cross-city.
        if(isDriverInviteShowTimeCheck){
            requireView().findViewById<View>(R.id.timeAroundCheckbox).show()
            requireView().findViewById<CheckBox>(R.id.timeAroundCheckbox).text = if(isInCity){
                "前后 15 分钟"
            }else{
                "前后 30 分钟"
            }
        }

        // With no preset time the suggestion is applied, and befPlanStartTime takes the first hour
        // and minute options on the date set at construction.
        if(lastDateStr.isNullOrEmpty()){
            doSuggestTime()
            val firstHourOption = hourOptionsItems[0]
            befPlanStartTime = befPlanStartTime.withHourOfDay(
                    firstHourOption.replace(getString(R.string.hitch_dot), "")
                            .trim().toInt()
                )

            val firstMinuteOption = minuteOptionsItems[0]
            befPlanStartTime = befPlanStartTime.withMinuteOfHour(
                    firstMinuteOption.replace(getString(R.string.hitch_min), "")
                            .trim().toInt()
                )
        }else{
            // Splits the preset into date, hour and minute. The hour loses one leading zero so
            // "09" matches the hour label "9"; the minute keeps it, matching the two-digit minute
            // labels.
            val tv = lastDateStr?.takeIf { it.isNotEmpty() }?.let { lastDateStr ->
                lastDateStr
            }
            val lastDate = tv!!.split(" ")[0]
            val lastTime = tv.split(" ")[1]
            var lastHours = lastTime.split(":")[0]
            val lastMinute = lastTime.split(":")[1]
            if(lastHours.startsWith("0")) lastHours = lastHours.substring(1)
            // Selecting the day runs the week listener, which rebuilds hourOptionsItems and the
            // minute adapter.
            weekOptionsItems.forEachIndexed { index, s ->
                val currentDate = s.split(" ")[0]
                if(currentDate == lastDate) {
                    befPlanStartTime = befPlanStartTime.plusDays(index)
                    requireView().findViewById<WheelView>(R.id.weekWheelView).setCurrentItem(index)
                    requireView().findViewById<WheelView>(R.id.weekWheelView).onItemSelected()
                }
            }
                 // The hour is matched 400 ms later, and the minute 400 ms after that, because the
                 // week and hour listeners replace these lists and the match has to run on the
                 // rebuilt ones.
                 delayHandler.postDelayed({
                     hourOptionsItems.forEachIndexed { index, s ->
                         if(s == "$lastHours${getString(R.string.hitch_dot)}") {
                             requireView().findViewById<WheelView>(R.id.hourWheelView).setCurrentItem(index)
                             requireView().findViewById<WheelView>(R.id.hourWheelView).onItemSelected()
                         }
                     }

                     delayHandler.postDelayed({
                         minuteOptionsItems.forEachIndexed { index, s ->
                             if(s == "$lastMinute${getString(R.string.hitch_min)}") {
                                 requireView().findViewById<WheelView>(R.id.minuteWheelView).setCurrentItem(index)
                                 requireView().findViewById<WheelView>(R.id.minuteWheelView).onItemSelected()
                             }
                         }
                     }, 400)

                }, 400)

            // Sets the tracked default time from the preset right away, without waiting for the
            // delayed wheel steps.
            befPlanStartTime = befPlanStartTime.withHourOfDay(lastHours.toInt())
            befPlanStartTime = befPlanStartTime.withMinuteOfHour(lastMinute.toInt())
        }
        context?.let {
            val ubtPage = if (isPassenger) {
                HitchPageUbtLogValues.PAGE_PASSENGER_PUBLISH_CHOOSE_TIME
            } else {
                HitchPageUbtLogValues.PAGE_DRIVER_PUBLISH_CHOOSE_TIME
            }
            // Page event with the cross-city flag and the default start time worked out above.
            HitchUbt.onEvent(it, ubtPage,
                "additionType" to "备注信息",
                "additionValue" to hashMapOf<String, String>().apply {
                    put("isCrossCity", if (isInCity) "0" else  "1")
                    put("defaultPlanStartTime", befPlanStartTime.toString("yyyy-MM-dd HH:mm"))
                }.toJson())
        }
        // Outside taps cancel the dialog, as set in onViewCreated; passengers get cancelCallback
        // and drivers a blank-area event.
        this.setOnCancelListener {
            if (isPassenger) {
                cancelCallback?.invoke()
            }
            if(!this.isPassenger) {
                context?.let { HitchUbt.onEvent(it, HitchClickUbtLogValues.CLICK_DIRVER_CHOOSE_TIME_BLANK) }
            }

        }

    }

    /**
     * Drivers always get a hidden checkbox. For passengers, all wheels at index 0 means "随时可走"
     * in-city (checkbox hidden cross-city); any other choice means 15 minutes in-city or 30
     * cross-city. An unchecked box resets the status to STATUS_DEFAULT and clears the text.
     */
    private fun showTimeAroundCheck() {
        if (!isPassenger){
            requireView().findViewById<View>(R.id.timeAroundCheckbox).invisible()
            return
        }
        if (requireView().findViewById<WheelView>(R.id.weekWheelView).currentItem == 0
            && requireView().findViewById<WheelView>(R.id.hourWheelView).currentItem == 0
            && requireView().findViewById<WheelView>(R.id.minuteWheelView).currentItem == 0
        ) {
            if (isInCity) {
                passengerStartTimeStatus = STATUS_READY_TO_GO
                timeAroundText = "随时可走"
                requireView().findViewById<CheckBox>(R.id.timeAroundCheckbox).text = timeAroundText
                requireView().findViewById<View>(R.id.timeAroundCheckbox).show()
            } else {
                passengerStartTimeStatus = STATUS_DEFAULT
                requireView().findViewById<View>(R.id.timeAroundCheckbox).invisible()
            }
        } else {
            if (isInCity) {
                passengerStartTimeStatus = STATUS_IN_15_MINUTES
                timeAroundText = "前后 15 分钟"
            } else {
                passengerStartTimeStatus = STATUS_IN_30_MINUTES
                timeAroundText = "前后 30 分钟"
            }
            requireView().findViewById<View>(R.id.timeAroundCheckbox).show()
            requireView().findViewById<CheckBox>(R.id.timeAroundCheckbox).text = timeAroundText
        }
        // An unchecked box overrides the status chosen above.
        if (!requireView().findViewById<CheckBox>(R.id.timeAroundCheckbox).isChecked) {
            passengerStartTimeStatus = STATUS_DEFAULT
            timeAroundText = ""
        }
        //乘客端时间前后勾选埋点值：1：选中，2：未选中，0：文本不可见
        ubtPaxStartTimeStatus = if (requireView().findViewById<View>(R.id.timeAroundCheckbox).isVisible()) {
            if (requireView().findViewById<CheckBox>(R.id.timeAroundCheckbox).isChecked) {
                UBT_STATUS_CHECKED
            } else {
                UBT_STATUS_UN_CHECKED
            }
        } else {
            UBT_STATUS_INVISIBLE
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_picker_week_time_layout
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onDestroy() {
        // Drops pending restore steps before the fragment goes away.
        delayHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reports the final checkbox tracking value, then clears any pending restore steps.
        dismissCallback?.invoke(ubtPaxStartTimeStatus.toString())
        delayHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Holds the creation time of the wheels, set in showData.
     */
    var currentInitTime: String = ""



}
