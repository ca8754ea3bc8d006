/*
 * Main-looper Handler that runs action once, delayMillis after the first dispatch. Calls made
 * while a run is pending do not push it back. dispatch(true) drops the pending run and runs at
 * once on the caller's thread.
 */
package com.cytavel.freight.util

import android.os.Handler
import android.os.Looper
import android.os.Message

import kotlin.math.max

class FreightDelayedAction(val delayMillis: Long = 0, val action: () -> Unit) : Handler(Looper.getMainLooper()) {


    companion object {
        /**
         * Identifies this class's pending run in its own queue; cancel and the pending check both
         * rely on it.
         */
        private const val DELAYED_MESSAGE_WHAT = 2184
    }

    fun dispatch(immed: Boolean = false) {
        if (immed) {
            removeMessages(DELAYED_MESSAGE_WHAT)
            action()
        } else if (!hasMessages(DELAYED_MESSAGE_WHAT)) {
            sendEmptyMessageDelayed(
                DELAYED_MESSAGE_WHAT,
                max(0L, delayMillis)
            )
        }
    }

    fun cancel() {
        removeMessages(DELAYED_MESSAGE_WHAT)
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            DELAYED_MESSAGE_WHAT -> action()
        }
    }
}
