/*
 * A Handler that runs an action every interval milliseconds until the action returns true. Nothing
 * runs until resume() queues the first tick, and pause() cancels the pending one.
 */
package com.cytavel.hitchplatform.utils

import android.os.Handler
import android.os.Message

/**
 * 定时器 如果Action 成功 或者成功 不在继续定时
 */
class HitchHandleTimer(private val interval: Long = 0L, private var action: (() -> Boolean)? = null) : Handler() {

    companion object {

        const val TICK_WHAT = 0x63;
    }
    private var paused = false

    fun pause() {
        paused = true
        removeMessages(TICK_WHAT)
    }

    fun resume() {
        paused = false
        sendEmptyMessageDelayed(TICK_WHAT, interval)
    }

    override fun handleMessage(msg: Message?) {
        if (!paused && msg != null) {
            if (msg.what == TICK_WHAT) {
                action?.let {
                    // False schedules the next tick; true, or a null action, ends the chain until
                    // resume() is called again.
                    if (!it.invoke()) {
                        sendEmptyMessageDelayed(TICK_WHAT, interval)
                    }
                }
            }
        }

    }

}
