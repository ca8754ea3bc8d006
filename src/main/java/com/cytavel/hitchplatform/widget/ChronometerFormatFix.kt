package com.cytavel.hitchplatform.widget

import android.os.SystemClock
import android.widget.Chronometer

/**
 * Shows a chronometer's time as mm:ss, or hh:mm:ss once it passes an hour (the platform shows
 * h:mm:ss only from the first hour on and m:ss before).
 */
class ChronometerFormatFix : Chronometer.OnChronometerTickListener {

    override fun onChronometerTick(chronometer: Chronometer) {
        val seconds = (SystemClock.elapsedRealtime() - chronometer.base) / 1000
        chronometer.text = format(seconds)
    }

    companion object {
        fun format(totalSeconds: Long): String {
            val s = if (totalSeconds < 0) 0 else totalSeconds
            val hours = s / 3600
            val minutes = s % 3600 / 60
            val secs = s % 60
            return if (hours > 0) String.format("%02d:%02d:%02d", hours, minutes, secs)
            else String.format("%02d:%02d", minutes, secs)
        }
    }
}
