package com.cytavel.hitch.business.widget.date

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import com.contrarywind.view.WheelView
import com.cytavel.hitch.business.widget.date.adapter.WheelArrayAdapter
import org.joda.time.DateTime
import org.joda.time.MutableDateTime

/**
 * A date-and-time picker of three wheels (day, hour, minute) between a start and an end ([setData]). Minutes
 * move by [setMinuteStep] (10 by default) and the first offered time is rounded up to it, after the start interval
 * ([setStartTimeInterval], minutes). Days read "今天"/"明天"/"后天" or, with [setSupportToday] false, their date (with
 * the weekday unless [setSupportWeek] is false, or as [setDayformater] writes them). Every change of a wheel hands
 * the chosen time to the callback.
 */
class HitchDateWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** A time the picker hands out; [flag] is 1 when the "now" entry ([setSupportTodayText]) is chosen, else 0. */
    class Time(val dateTime: MutableDateTime, val flag: Int = 0)

    private val dayView = WheelView(context)
    private val hourView = WheelView(context)
    private val minuteView = WheelView(context)

    private var start: DateTime = DateTime.now()
    private var end: DateTime = DateTime.now().plusDays(2)
    private var minuteStep = 10
    private var startInterval = 0
    private var supportToday = true
    private var supportWeek = true
    private var dayFormatter: ((DateTime) -> String)? = null
    private var callback: ((Time) -> Unit)? = null
    private var nowText: String? = null

    private var days: List<DateTime> = emptyList()
    private var hours: List<Int> = emptyList()
    private var minutes: List<Int> = emptyList()

    init {
        orientation = HORIZONTAL
        listOf(dayView, hourView, minuteView).forEach {
            it.setCyclic(false)
            addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        dayView.setOnItemSelectedListener { index -> onDaySelected(index, keepHour = true) }
        hourView.setOnItemSelectedListener { index -> onHourSelected(index, keepMinute = true) }
        minuteView.setOnItemSelectedListener { notifySelected() }
    }

    fun setSupportToday(support: Boolean) {
        supportToday = support
    }

    /** With [setSupportToday] true, the day wheel starts with an entry of this text that stands for "now". */
    fun setSupportTodayText(text: String) {
        nowText = text
    }

    private val nowOffered get() = supportToday && !nowText.isNullOrEmpty()

    /** The day at a position of the day wheel (null for the "now" entry). */
    private fun dayAt(index: Int): DateTime? = days.getOrNull(if (nowOffered) index - 1 else index)

    private fun isNow() = nowOffered && dayView.currentItem == 0

    fun setSupportWeek(support: Boolean) {
        supportWeek = support
    }

    fun setStartTimeInterval(minutes: Int) {
        startInterval = minutes
    }

    fun setMinuteStep(step: Int) {
        if (step > 0) minuteStep = step
    }

    fun setDayformater(formatter: (DateTime) -> String) {
        dayFormatter = formatter
    }

    fun setCallback(callback: (Time) -> Unit) {
        this.callback = callback
    }

    fun setTextStyleCenter(typeface: Typeface) {}

    fun setTextSizeCenter(size: Float) {
        listOf(dayView, hourView, minuteView).forEach { it.setTextSize(size) }
    }

    fun setLineSpacingMultiplier(multiplier: Float) {
        listOf(dayView, hourView, minuteView).forEach { it.setLineSpacingMultiplier(multiplier) }
    }

    fun setDividerColor(color: Int) {}

    fun setItemsVisibleCount(count: Int) {}

    /**
     * Offers the times from [startTime] to [endTime] and selects [selected] (or the first offered time), or the
     * "now" entry when [flag] is 1 and one is offered.
     */
    fun setData(startTime: DateTime?, endTime: DateTime?, selected: DateTime? = null, flag: Int = 0) {
        start = roundUp((startTime ?: DateTime.now()).plusMinutes(startInterval))
        end = endTime?.takeIf { !it.isBefore(start) } ?: start
        days = generateSequence(start.withTimeAtStartOfDay()) { it.plusDays(1) }
            .takeWhile { !it.isAfter(end.withTimeAtStartOfDay()) }.toList()
        dayView.setAdapter(WheelArrayAdapter(listOfNotNull(nowText?.takeIf { nowOffered }) + days.map { dayLabel(it) }))
        if (flag == 1 && nowOffered) {
            dayView.setCurrentItem(0)
            onDaySelected(0, keepHour = false)
        } else {
            updateSelectedTime(selected ?: start)
        }
    }

    /** Moves the wheels to [time] (kept within the offered range). */
    fun updateSelectedTime(time: DateTime?) {
        if (days.isEmpty()) return
        val target = roundUp(time ?: start).let { if (it.isBefore(start)) start else if (it.isAfter(end)) end else it }
        val dayIndex = days.indexOfFirst { it.toLocalDate() == target.toLocalDate() }.coerceAtLeast(0) +
            (if (nowOffered) 1 else 0)
        dayView.setCurrentItem(dayIndex)
        fillHours(dayIndex)
        hourView.setCurrentItem(hours.indexOf(target.hourOfDay).coerceAtLeast(0))
        fillMinutes(dayIndex, hourView.currentItem)
        minuteView.setCurrentItem(minutes.indexOf(target.minuteOfHour).coerceAtLeast(0))
        notifySelected()
    }

    /** The time the wheels show (the present time on the "now" entry). */
    fun getSelectedTime(): DateTime {
        if (isNow()) return DateTime.now()
        val day = dayAt(dayView.currentItem) ?: start
        return day.withHourOfDay(hours.getOrNull(hourView.currentItem) ?: start.hourOfDay)
            .withMinuteOfHour(minutes.getOrNull(minuteView.currentItem) ?: 0)
    }

    private fun onDaySelected(index: Int, keepHour: Boolean) {
        val hour = hours.getOrNull(hourView.currentItem)
        fillHours(index)
        hourView.setCurrentItem(if (keepHour && hour != null) hours.indexOf(hour).coerceAtLeast(0) else 0)
        onHourSelected(hourView.currentItem, keepMinute = true)
    }

    private fun onHourSelected(index: Int, keepMinute: Boolean) {
        val minute = minutes.getOrNull(minuteView.currentItem)
        fillMinutes(dayView.currentItem, index)
        minuteView.setCurrentItem(if (keepMinute && minute != null) minutes.indexOf(minute).coerceAtLeast(0) else 0)
        notifySelected()
    }

    private fun fillHours(dayIndex: Int) {
        val day = dayAt(dayIndex) ?: run {
            hours = emptyList()
            hourView.setAdapter(WheelArrayAdapter(emptyList<String>()))
            return
        }
        val first = if (day.toLocalDate() == start.toLocalDate()) start.hourOfDay else 0
        val last = if (day.toLocalDate() == end.toLocalDate()) end.hourOfDay else 23
        hours = (first..last).toList()
        hourView.setAdapter(WheelArrayAdapter(hours.map { "${it}点" }))
    }

    private fun fillMinutes(dayIndex: Int, hourIndex: Int) {
        val day = dayAt(dayIndex)
        val hour = hours.getOrNull(hourIndex)
        if (day == null || hour == null) {
            minutes = emptyList()
            minuteView.setAdapter(WheelArrayAdapter(emptyList<String>()))
            return
        }
        val atStart = day.toLocalDate() == start.toLocalDate() && hour == start.hourOfDay
        val atEnd = day.toLocalDate() == end.toLocalDate() && hour == end.hourOfDay
        val first = if (atStart) start.minuteOfHour else 0
        val last = if (atEnd) end.minuteOfHour else 59
        minutes = (0..59 step minuteStep).filter { it in first..last }.ifEmpty { listOf(first) }
        minuteView.setAdapter(WheelArrayAdapter(minutes.map { String.format("%02d分", it) }))
    }

    private fun notifySelected() {
        callback?.invoke(Time(getSelectedTime().toMutableDateTime(), if (isNow()) 1 else 0))
    }

    private fun roundUp(time: DateTime): DateTime {
        val base = time.withSecondOfMinute(0).withMillisOfSecond(0)
        val rest = base.minuteOfHour % minuteStep
        return if (rest == 0) base else base.plusMinutes(minuteStep - rest)
    }

    private fun dayLabel(day: DateTime): String {
        dayFormatter?.let { return it(day) }
        val today = DateTime.now().withTimeAtStartOfDay()
        if (supportToday) {
            when (day.toLocalDate()) {
                today.toLocalDate() -> return "今天"
                today.plusDays(1).toLocalDate() -> return "明天"
                today.plusDays(2).toLocalDate() -> return "后天"
            }
        }
        val date = day.toString("MM月dd日")
        return if (supportWeek) "$date ${WEEKDAYS[day.dayOfWeek - 1]}" else date
    }

    private companion object {
        val WEEKDAYS = arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
    }
}
