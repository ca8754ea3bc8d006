package com.cytavel.hitch.utils

import android.content.Context
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Date texts of the hitch pages. The server sends times as epoch milliseconds (as numbers or as
 * text); a time that is no number or 0 gives "". Days are told as 今天 / 明天 / 后天 when near,
 * else as M月d日.
 */
object HitchDateUtils {

    private val WEEKDAYS = arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

    private fun millisOf(time: Any?): Long = when (time) {
        is Number -> time.toLong()
        is String -> time.toLongOrNull() ?: 0L
        is DateTime -> time.millis
        else -> 0L
    }

    /** 今天 / 明天 / 后天 or M月d日 for the day of [time]. */
    private fun dayText(time: DateTime): String {
        val today = DateTime().withTimeAtStartOfDay()
        val day = time.withTimeAtStartOfDay()
        return when (((day.millis - today.millis) / 86_400_000L).toInt()) {
            0 -> "今天"
            1 -> "明天"
            2 -> "后天"
            else -> time.toString("M月d日")
        }
    }

    /** The day and hour of a time: "今天 08:30", "5月2日 18:00". */
    @JvmStatic
    fun formatDate(time: String?): String {
        val millis = millisOf(time)
        if (millis <= 0L) return ""
        val dateTime = DateTime(millis)
        return dayText(dateTime) + " " + dateTime.toString("HH:mm")
    }

    /** [formatDate] for a time in epoch milliseconds. */
    @JvmStatic
    fun formatDate(millis: Long): String = formatDate(millis.toString())

    /** [formatDate] for a time in epoch milliseconds. */
    @JvmStatic
    fun formatTime(millis: Long): String = formatDate(millis.toString())

    /** A time in epoch milliseconds with the given pattern, e.g. "yyyy-MM-dd HH:mm:ss". */
    @JvmStatic
    fun formatTime(millis: Long, pattern: String): String = DateTime(millis).toString(pattern)

    /** A wait in minutes: "30分钟", "1小时", "1小时30分钟". */
    @JvmStatic
    fun formatWaitMinutes(minutes: Int): String {
        val h = minutes / 60
        val m = minutes % 60
        return when {
            h == 0 -> "${m}分钟"
            m == 0 -> "${h}小时"
            else -> "${h}小时${m}分钟"
        }
    }

    /** The time moved up to the next whole step of minutes (seconds dropped): 08:31 with 5 gives 08:35. */
    @JvmStatic
    fun roundTime(time: DateTime, stepMinutes: Int): DateTime {
        val start = time.withSecondOfMinute(0).withMillisOfSecond(0)
        val rest = start.minuteOfHour % stepMinutes
        return if (rest == 0) start else start.plusMinutes(stepMinutes - rest)
    }

    /** The first time a picker offers from [time] on (the next whole 10 minutes), but not after [max]; in milliseconds. */
    @JvmStatic
    fun getNextValidTime(time: Long, max: Long): Long = minOf(roundTime(DateTime(time), 10).millis, max)

    /** The same as [formatDate]: the day and hour of a time. */
    @JvmStatic
    fun formatTime(time: String?): String = formatDate(time)

    /** The day and hour of a departure: "今天08:30" (no space). */
    @JvmStatic
    fun formatStartTime(time: String?): String = formatDate(time).replace(" ", "")

    /** Month, day and hour of a time: "5月2日 18:00". */
    @JvmStatic
    fun formatMonthDayTimePop(time: String?): String {
        val millis = millisOf(time)
        if (millis <= 0L) return ""
        return DateTime(millis).toString("M月d日 HH:mm")
    }

    /** Month, day and hour of a time ("5月2日 18:00"); when [friendly], near days as 今天 / 明天 / 后天 ("明天 18:00"). */
    @JvmStatic
    @JvmOverloads
    fun getMonthDay(time: String?, friendly: Boolean = false): String =
        if (friendly) formatDate(time) else formatMonthDayTimePop(time)

    /** The day and hour of a time in epoch milliseconds: "今天 08:30", "5月2日 18:00". */
    @JvmStatic
    fun formatFriendlyTime(millis: Long): String = formatDate(millis.toString())

    /** Month, day, hour and minute of a time (epoch milliseconds, as a number or text): "5月2日 18:00"; "" for none. */
    @JvmStatic
    fun getMDHM(time: Any?): String {
        val millis = millisOf(time)
        return if (millis <= 0L) "" else DateTime(millis).toString("M月d日 HH:mm")
    }

    /** A time in epoch milliseconds as "yyyy-MM-dd HH:mm" (the pattern [parse] reads by default). */
    @JvmStatic
    fun formatDateTime(millis: Long): String = DateTime(millis).toString("yyyy-MM-dd HH:mm")

    /** A departure window: "今天 08:00-08:30", or both ends with their days when they differ. */
    @JvmStatic
    fun formatTimeRange(start: Long, end: Long): String {
        if (start <= 0L) return ""
        if (end <= 0L || end == start) return formatDate(start.toString())
        val from = DateTime(start)
        val to = DateTime(end)
        return if (from.withTimeAtStartOfDay() == to.withTimeAtStartOfDay()) {
            dayText(from) + " " + from.toString("HH:mm") + "-" + to.toString("HH:mm")
        } else {
            formatDate(start.toString()) + "-" + formatDate(end.toString())
        }
    }

    /** A time (epoch milliseconds) with its day, and with [isShowWeek] its weekday: "今天 08:30", "5月2日 周五 18:00". */
    @JvmStatic
    @JvmOverloads
    fun getDateTimeText(millis: Long, isShowWeek: Boolean = false): String {
        if (millis <= 0L) return ""
        val time = DateTime(millis)
        val week = if (isShowWeek) " " + WEEKDAYS[time.dayOfWeek - 1] else ""
        return dayText(time) + week + " " + time.toString("HH:mm")
    }

    /** A departure window between two times, as [formatTimeRange] tells it. */
    @JvmStatic
    fun getDateDaySpanny(start: DateTime, end: DateTime): String = formatTimeRange(start.millis, end.millis)

    /** A departure window sent as two texts of epoch milliseconds. */
    @JvmStatic
    fun referencePlanStartTime(start: String?, end: String?): String =
        formatTimeRange(start?.toLongOrNull() ?: 0L, end?.toLongOrNull() ?: 0L)

    /** The same as [formatTimeRange], for times given as numbers of any kind. */
    @JvmStatic
    fun formatRange(start: Number, end: Number): String = formatTimeRange(start.toLong(), end.toLong())

    /** A trip's departure: its own window ([start], [end]) when it has one, else its plan time. */
    @JvmStatic
    fun formatRange(planStartTime: String?, start: String?, end: String?): String =
        if (!start.isNullOrEmpty() && !end.isNullOrEmpty()) formatTimeRange(start.toLongOrNull() ?: 0L, end.toLongOrNull() ?: 0L)
        else formatDate(planStartTime)

    /** A count-down in seconds as "HH:mm:ss" (hours left out below one hour: "mm:ss"). */
    @JvmStatic
    fun formatCountdown(seconds: Long): String {
        val s = if (seconds < 0) 0 else seconds
        val h = s / 3600
        val m = s % 3600 / 60
        val sec = s % 60
        return if (h > 0) String.format("%02d:%02d:%02d", h, m, sec) else String.format("%02d:%02d", m, sec)
    }

    /** A duration in milliseconds as "d天HH:mm:ss", the day part only when there is one. */
    @JvmStatic
    fun formatDuration(millis: Long): String {
        val total = if (millis < 0) 0 else millis / 1000
        val days = total / 86_400
        val rest = formatCountdown(total % 86_400).let { if (it.count { c -> c == ':' } == 1) "00:$it" else it }
        return if (days > 0) "${days}天$rest" else rest
    }

    /** Weekdays 1 (Monday) .. 7 (Sunday) as text: "周一 周三", every day as 每天. */
    @JvmStatic
    fun formatWeekdays(context: Context, weekdays: List<Int>): String {
        val days = weekdays.filter { it in 1..7 }.distinct().sorted()
        if (days.size == 7) return "每天"
        return days.joinToString(" ") { WEEKDAYS[it - 1] }
    }

    /** Whether two times (epoch milliseconds) fall on the same local day. */
    @JvmStatic
    fun isSameDay(first: Long, second: Long): Boolean =
        DateTime(first).withTimeAtStartOfDay() == DateTime(second).withTimeAtStartOfDay()

    /** Whether [date], written in [format], is [offset] days from today (0 today, 1 tomorrow). */
    private fun isDaysFromToday(date: String?, format: java.text.SimpleDateFormat, offset: Int): Boolean {
        val parsed = try { format.parse(date ?: "") } catch (e: Exception) { null } ?: return false
        return isSameDay(parsed.time, DateTime().plusDays(offset).millis)
    }

    @JvmStatic
    fun isToday(date: String?, format: java.text.SimpleDateFormat): Boolean = isDaysFromToday(date, format, 0)

    @JvmStatic
    fun isTomorrow(date: String?, format: java.text.SimpleDateFormat): Boolean = isDaysFromToday(date, format, 1)

    @JvmStatic
    fun isAfterTomorrow(date: String?, format: java.text.SimpleDateFormat): Boolean = isDaysFromToday(date, format, 2)

    /** Whether the time is today. */
    @JvmStatic
    fun isToday(time: DateTime): Boolean = isSameDay(time.millis, System.currentTimeMillis())

    /** Parses a time text with the pattern (e.g. "yyyy-MM-dd HH:mm"); now when it does not parse. */
    @JvmStatic
    fun parse(text: String?, pattern: String = "yyyy-MM-dd HH:mm"): DateTime = try {
        DateTimeFormat.forPattern(pattern).parseDateTime(text ?: "")
    } catch (e: Exception) {
        DateTime()
    }
}
