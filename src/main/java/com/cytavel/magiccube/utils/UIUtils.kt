/*
 * Small helpers for UI code: a shared time-based throttle, two-digit number formatting,
 * main-thread dispatch and a check that a Context can still be used.
 */
package com.cytavel.magiccube.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Looper
import com.cytavel.magiccube.v2.configs.Constants
import java.text.DecimalFormat

object UIUtils {
    private var lastCallTime: Long = 0
    private val decimalFormat = DecimalFormat("00")


    /**
     * lastCallTime is shared by all callers, and only a call that is let through resets it. With
     * time 500, calls at 1000 (passes), 1300 (gap 300, throttled) and 1600 (gap 600, passes and
     * resets) show this.
     */
    fun isThrottled(time: Long = 500L): Boolean {
        val currentTime = System.currentTimeMillis()
        val duration = currentTime - lastCallTime
        return if (duration in 1 until time) {
            true
        } else {
            lastCallTime = currentTime
            false
        }
    }

    /**
     * The "00" pattern pads to at least two digits: 7 gives "07", and 123 stays "123".
     */
    fun formatTwoDigits(number: Number): String {
        return decimalFormat.format(number)
    }

    fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            Constants.mainHandler.post(block)
        }
    }

    fun isContextAlive(context: Context?): Boolean {
        if (context == null) return false
        // Only Activities are checked, so any other non-null Context counts as alive. isDestroyed
        // needs API 17, so older devices rely on isFinishing alone.
        if (context is Activity) {
            if (context.isFinishing) return false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed) {
                return false
            }
        }
        return true
    }

}
