package com.cytavel.scancode

import android.os.SystemClock
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent

/**
 * Measures one scan session: from [start] to [stop], with how many codes were read; the session
 * is tracked when it stops.
 */
class ScanTracker {

    private var startTime = 0L
    private var codes = 0

    fun start() {
        startTime = SystemClock.elapsedRealtime()
        codes = 0
    }

    /** A code (or an error, with its code) was read. */
    fun onScanResult(errorCode: Int) {
        if (errorCode == 0) codes++
    }

    fun stop() {
        if (startTime == 0L) return
        val event = CustomUbtEvent("scan_session", "scan")
        event.putBusinessInfo("duration_ms", SystemClock.elapsedRealtime() - startTime)
        event.putBusinessInfo("codes", codes)
        HiUBT.getInstance().track(event)
        startTime = 0L
    }
}
