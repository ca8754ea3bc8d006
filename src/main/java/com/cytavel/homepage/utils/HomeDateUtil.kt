/*
 * Tells whether a date string or a millisecond value falls on the current day. Both sides are
 * reduced to yyyy-MM-dd in the default locale and time zone, and then whole days are compared.
 */
package com.cytavel.homepage.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object HomeDateUtil {
    const val DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss"
    private const val DATE_PATTERN = "yyyy-MM-dd"
    fun isTodayByTime(milliseconds: String): Boolean {
        val sdf = SimpleDateFormat(DATE_PATTERN, Locale.getDefault())
        // The parse reads only the leading date, so trailing text such as a time part is ignored.
        // An unparseable string gives 0 and so counts as today.
        return dayOffsetFromTime(sdf,milliseconds) == 0
    }
    
    fun isTodayByMillis(millis: Long): Boolean {
        val sdf = SimpleDateFormat(DATE_PATTERN, Locale.getDefault())
        return dayOffsetFromMillis(sdf,millis) == 0
    }

    fun dayOffsetFromTime(simpleDateFormat: SimpleDateFormat, time: String): Int {
        return try {
            val inputDate = simpleDateFormat.parse(time)
            val currentDate = simpleDateFormat.parse(simpleDateFormat.format(Date()))
            // Both dates sit at midnight, so two days ahead gives 172800000 ms, which divides by
            // 86400000 to 2; past days come out negative.
            val diffInMillis = inputDate.time - currentDate.time
            (diffInMillis / (1000 * 60 * 60 * 24)).toInt()
        } catch (e: ParseException) {
            HiUBT.getInstance().track(CustomUbtEvent("message:${e.message}", "home_data_compare_exception"))
            0
        }
    }
    
        private fun dayOffsetFromMillis(simpleDateFormat: SimpleDateFormat, millis: Long): Int {
        return try {
            // Formatting and then re-parsing drops the time of day before the subtraction.
            val inputDate = simpleDateFormat.parse(simpleDateFormat.format(Date(millis)))
            val currentDate = simpleDateFormat.parse(simpleDateFormat.format(Date()))
            val diffInMillis = inputDate.time - currentDate.time
            (diffInMillis / (1000 * 60 * 60 * 24)).toInt()
        } catch (e: ParseException) {
            HiUBT.getInstance().track(CustomUbtEvent("message:${e.message}", "home_data_compare_exception"))
            0
        }
    }
}
