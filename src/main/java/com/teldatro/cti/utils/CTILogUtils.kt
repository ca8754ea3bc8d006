package com.teldatro.cti.utils

import android.util.Log
import com.teldatro.cti.events.model.CTIEvent

object CTILogUtils {
    private const val TAG = "CTI"

    fun log(msg: String) {
        Log.d(TAG, msg)
    }

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /** An event that failed with [code]. */
    fun logE(event: CTIEvent, code: Int, throwable: Throwable?) {
        Log.e(TAG, "event ${event.eventType} ${event.eventId} failed with $code", throwable)
    }
}
