/*
 * Main-looper Handler that repeats action every delayMillis until stop is called. Each run
 * schedules the next one.
 */
package com.cytavel.freight.util

import android.os.Handler
import android.os.Looper
import android.os.Message

import kotlin.math.max

class FreightLooperAction(val delayMillis: Long = 0, val action: () -> Unit) : Handler(Looper.getMainLooper()) {

    companion object {
        private const val LOOPER_MESSAGE_WHAT = 559_240
    }

    /**
     * Clearing first keeps a single chain alive. The first run happens at once on the caller's
     * thread; with 1000 ms the runs then come at 0, 1000 and 2000 ms.
     */
    fun start() {
        removeMessages(LOOPER_MESSAGE_WHAT)
        action()
        sendEmptyMessageDelayed(LOOPER_MESSAGE_WHAT, max(0L, delayMillis))
    }

    fun stop() {
        removeMessages(LOOPER_MESSAGE_WHAT)
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            LOOPER_MESSAGE_WHAT -> {
                action()
                // The next run is queued after action returns, so each interval is counted from
                // the end of the previous run.
                sendEmptyMessageDelayed(LOOPER_MESSAGE_WHAT, max(0L, delayMillis))
            }
        }
    }
}
