package com.cytavel.magiccube.parser.timer

import android.os.CountDownTimer

/** Counts down on the main thread and stops [stop] ms before the end. */
class CountDownTimerHelper {

    interface ICountDownCallback {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }

    private var timer: CountDownTimer? = null

    fun start(millisInFuture: Long, interval: Long, stop: Long, callback: ICountDownCallback) {
        cancel()
        val span = (millisInFuture - stop).coerceAtLeast(0)
        timer = object : CountDownTimer(span, interval) {
            override fun onTick(millisUntilFinished: Long) {
                callback.onTick(millisUntilFinished + stop)
            }

            override fun onFinish() {
                timer = null
                callback.onFinish()
            }
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }
}
