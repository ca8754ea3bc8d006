package com.cytavel.middle.securitycenter.util

import android.os.SystemClock
import android.widget.Chronometer

/** Shows a chronometer's elapsed time as HH:mm:ss from the first second on (the platform drops the hours). */
class ChronometerFormatFix : Chronometer.OnChronometerTickListener {

    override fun onChronometerTick(chronometer: Chronometer) {
        val seconds = ((SystemClock.elapsedRealtime() - chronometer.base) / 1000).coerceAtLeast(0)
        chronometer.text = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
