/*
 * Caches a hello command, with the time it was saved, in a dedicated shared-preferences file. The
 * command is returned only on the same calendar day as that saved time. A remote config value
 * under Platform can switch the cache read off. isToday drops the time of day by formatting both
 * timestamps to yyyy-MM-dd and parsing them back.
 */
package com.cytavel.homepage.utils

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.sp.SPHandle
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object PinCodeUtils {
    const val PIN_CODE_SP = "pin_code_sp"
    const val helloCommandKey = "sp_hello_command"
    const val helloCommandDateKey = "sp_hello_command_date"
    private const val datePattern = "yyyy-MM-dd"

    fun getSpHandle(context: Context): SPHandle {
        return SPHandle.getInstance(context, PIN_CODE_SP)
    }

    fun isToday(timestamp: Long): Boolean {
        // A new formatter is made on each call and uses the device's default locale and time zone.
        val sdf = SimpleDateFormat(datePattern, Locale.getDefault())
        return daysBetween(sdf, timestamp) == 0
    }

    // 计算日期差值时只考虑 日期 不考虑时间
    private fun daysBetween(sdf: SimpleDateFormat, sDate: Long): Int {
        return try {
            val cDate = Date(sDate)
            // Formatting and then parsing truncates each value to local midnight. For example,
            // 23:59 yesterday against 00:01 today gives d1 one day before d2, so the result is -1,
            // not 0.
            val d1 = sdf.parse(sdf.format(cDate))
            val d2 = sdf.parse(sdf.format(Date()))
            ((d1.time - d2.time) / (1000 * 3600 * 24)).toInt()
        } catch (e: ParseException) {
            HiUBT.getInstance().track(CustomUbtEvent("message:" + e.message, "home_data_compare_exception"))
            // A parse failure is tracked and returns 0, which isToday treats as today.
            0
        }
    }

    fun clearHelloCommand(context: Context?) {
        context?.also {
            getSpHandle(it).remove(helloCommandKey)
            getSpHandle(it).remove(helloCommandDateKey)
        }
    }

    fun getHelloCommandDate(context: Context?): Long {
        return context?.let {
            // A null context and a missing key both give 0L.
            return getSpHandle(it).getLong(helloCommandDateKey, 0L)
        } ?: 0
    }

    fun getHelloCommand(context: Context?): String? {
        val needCache =
            ConfigCenterManager.Companion.getInstance().getConfig("Platform").getValue("need_cache_hello_command", true)
        // Only a config value of false turns the cache off; any other value goes on to read it.
        if (needCache == false) {
            return null
        }
        return context?.let {
            // A date of 0, meaning nothing stored, falls in 1970, so it is never today and the
            // result is null.
            if (isToday(getHelloCommandDate(context))) {
                // Returns an empty string if the date is stored but the command key is missing.
                getSpHandle(it).getString(helloCommandKey, "")
            } else {
                null
            }
        }
    }

}
