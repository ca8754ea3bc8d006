package com.cytavel.userbundle.utils

import android.content.Context
import com.jingyao.freight.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Times of messages and records as people read them. */
object DateUtil {

    private const val MINUTE = 60 * 1000L
    private const val HOUR = 60 * MINUTE

    /**
     * Under a minute ago: "just now"; under an hour: minutes ago; today: the time of day;
     * yesterday: "yesterday" and the time; this year: month and day; else the full date.
     */
    @JvmStatic
    fun formatTime(context: Context, timestamp: Long): String {
        val now = System.currentTimeMillis()
        val diff = now - timestamp
        if (diff in 0 until MINUTE) return context.getString(R.string.user_time_just_now)
        if (diff in MINUTE until HOUR) return context.getString(R.string.user_time_minutes_ago, diff / MINUTE)
        val then = Calendar.getInstance().apply { timeInMillis = timestamp }
        val today = Calendar.getInstance().apply { timeInMillis = now }
        val date = Date(timestamp)
        return when {
            sameDay(then, today) -> SimpleDateFormat("HH:mm", Locale.CHINA).format(date)
            sameDay(then, today.apply { add(Calendar.DAY_OF_YEAR, -1) }) ->
                context.getString(R.string.user_time_yesterday, SimpleDateFormat("HH:mm", Locale.CHINA).format(date))
            then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ->
                SimpleDateFormat("MM-dd", Locale.CHINA).format(date)
            else -> SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date)
        }
    }

    private fun sameDay(a: Calendar, b: Calendar): Boolean =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
}
