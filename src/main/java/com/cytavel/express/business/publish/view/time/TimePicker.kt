/*
 * Runs a two-step pickup-time choice: a start dialog, then an end dialog, with limits taken from
 * timeConfig and chosen by isInCity. start() seeds the flag, start and end from the last selection
 * or from suggested values, moves them into the allowed windows, and then opens the start dialog.
 * The start dialog writes the flag and start back here. On confirm, flag 1 ends the flow at once;
 * any other flag adjusts the end time and opens the end dialog. The end dialog reports the full
 * result through callback or returns to the start dialog. Every window is computed from the
 * current clock each time it is read.
 */
package com.cytavel.express.business.publish.view.time

import androidx.fragment.app.FragmentManager
import com.cytavel.express.repo.deliver.model.PaxPublishTimeConfig
import com.cytavel.publicbundle.logger.Logger
import org.joda.time.DateTime

class TimePicker {

    companion object {
        const val TAG = "ExpressPublishDatePickerDialog"
    }

    private var flag: Int = 0
    private var startTime: DateTime = DateTime()
    private var endTime: DateTime = DateTime()

    // 【回调】flag是是否选择的立即取件
    var callback: ((Int, DateTime, DateTime) -> Unit)? = null

    var lastSelectFlag: Int = 0
    var lastSelectStartTime: DateTime? = null
    var lastSelectEndTime: DateTime? = null


    var source: Int = 1
    var isInCity: Boolean = true
    var supportNow: Boolean = true
    var supportNowText: String = "立即取件"
    /**
     * Both dialogs are created once, on first use, and reused afterwards. Their source is the
     * value at that moment.
     */
    private val startTimeDialog by lazy { StartTimePickerDialog.newInstance(source) }
    private val endTimeDialog by lazy { EndTimePickerDialog.newInstance(source) }
    var timeConfig: PaxPublishTimeConfig = PaxPublishTimeConfig()


    private fun init() {
        flag = lastSelectFlag
        // For an immediate pickup the start is the earliest allowed time. Otherwise it is the last
        // chosen start, or the suggested start when there is none.
        startTime = if (supportNow && flag == 1) getStartViewStartTime() else lastSelectStartTime ?: getStartViewSuggestTime()
        endTime = lastSelectEndTime ?: getEndViewSuggestTime(startTime)
        changeStartTimeIfNeeded()
        changeEndTimeIfNeeded()

    }

    // 起始时间不在可选范围内时改为建议时间
    private fun changeStartTimeIfNeeded() {
        val start = getStartViewStartTime().millis
        val end = getStartViewEndTime().millis
        // The range is inclusive and in milliseconds. For example, earliest 14:30 and latest
        // 23:59:59.999: a stored 10:00 is replaced by the suggested start.
        if (startTime.millis !in start..end) startTime = getStartViewSuggestTime()
    }

    // 结束时间早于起始时间或不在可选范围内时改为建议时间
    private fun changeEndTimeIfNeeded() {
        // An end before the start is replaced first. The check below then keeps the end between
        // the start and the end window's limit.
        if (startTime > endTime) endTime = getEndViewSuggestTime(startTime)
        val start = (startTime).millis
        val end = getEndViewEndTime(startTime).millis
        if (endTime.millis !in start..end) {
            endTime = getEndViewSuggestTime(startTime)
        }
    }

    fun start(fm: FragmentManager) {
        init()
        showStartTimePickerDialog(fm)
    }


    private fun showStartTimePickerDialog(fm: FragmentManager) {
        startTimeDialog.apply {
            isInCity = this@TimePicker.isInCity
            timeEarliest = getStartViewStartTime()
            timeLatest = getStartViewEndTime()

            timeStep = timeConfig.timeGranularity
            selectFlag = this@TimePicker.flag
            selectTime = startTime
            supportNow = this@TimePicker.supportNow
            // Writing the start back here means changeEndTimeIfNeeded on the next step checks the
            // end against the newly picked start.
            timeChanged = { selectFlag, dateTime ->
                flag = selectFlag
                this@TimePicker.startTime = dateTime
            }
            actionNextOrSure = { selectFlag, selectTime ->
                if (selectFlag == 1) {
                    DateTime.now().let {
                        // An immediate pickup reports the same current time as both start and end.
                        callback?.invoke(selectFlag, it, it)
                    }
                } else {
                    changeEndTimeIfNeeded()
                    showEndTimePickerDialog(fm)
                }
            }
        }.show(fm)
    }

    private fun showEndTimePickerDialog(fm: FragmentManager) {
        endTimeDialog.apply {
            isInCity = this@TimePicker.isInCity
            timeEarliest = startTime
            timeLatest = getEndViewEndTime(startTime)
            timeStep = timeConfig.timeGranularity
            selectTime = endTime
            actionSure = {
                this@TimePicker.endTime = it
                callback?.invoke(flag, startTime, endTime)
            }
            actionPrevious = {
                showStartTimePickerDialog(fm)
                this@TimePicker.endTime = DateTime(0)
                Logger.log(TAG, "action previous::end time changed：$endTime")
            }
            timeChanged = {
                this@TimePicker.endTime = it
                Logger.log(TAG, "end time changed：$it")
            }
        }.show(fm)
    }

    private fun getStartViewStartTime(): DateTime = DateTime().plusMinutes(if (isInCity) timeConfig.innerCityEarliestStartTime else timeConfig.crossCityEarliestStartTime)
    /**
     * Returns the last millisecond of the earliest time's day, pushed forward by the day interval
     * minus one, and never by fewer than 0 days. For example, an interval of 3 with earliest today
     * gives 23:59:59.999 the day after tomorrow.
     */
    private fun getStartViewEndTime(): DateTime =
        getStartViewStartTime().withTime(23, 59, 59, 999).plusDays(((if (isInCity) timeConfig.innerPlanStartTimeDaysInterval else timeConfig.crossPlanStartTimeDaysInterval) - 1).coerceAtLeast(0))
    /**
     * The suggested start is the earliest start plus the recommended offset in minutes.
     */
    private fun getStartViewSuggestTime(): DateTime = getStartViewStartTime().plusMinutes(if (isInCity) timeConfig.innerRecoStartPlanStartTimeInterval else timeConfig.crossRecoStartPlanStartTimeInterval)//建议时间


    private fun getEndViewSuggestTime(start: DateTime = startTime): DateTime = start.plusMinutes(if (isInCity) timeConfig.innerRecoEndPlanStartTimeInterval else timeConfig.crossRecoEndPlanStartTimeInterval)

    /**
     * Adds the period in hours to the start, but never goes past the start window's end. For
     * example, start 22:00 with a 4-hour period and a one-day window gives 23:59:59.999 that day.
     */
    private fun getEndViewEndTime(start: DateTime = startTime): DateTime = DateTime(start.plusHours(if (isInCity) timeConfig.innerPlanStartTimePeriod else timeConfig.crossPlanStartTimePeriod).millis.coerceAtMost(getStartViewEndTime().millis))


}
