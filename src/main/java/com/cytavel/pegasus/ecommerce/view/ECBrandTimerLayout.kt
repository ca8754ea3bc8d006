package com.cytavel.pegasus.ecommerce.view

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** "距结束 HH:MM:SS", counting down to the end of a brand sale. */
class ECBrandTimerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val timeTv = TextView(context).apply {
        textSize = 11f
        setTextColor(Color.parseColor("#FF4848"))
    }
    private var timer: CountDownTimer? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(timeTv)
    }

    /** Counts down to [endTime] (ms since 1970). */
    fun bindData(endTime: Long) {
        timer?.cancel()
        val left = endTime - System.currentTimeMillis()
        if (left <= 0) {
            show(0)
            return
        }
        show(left)
        timer = object : CountDownTimer(left, 1000) {
            override fun onTick(millisUntilFinished: Long) = show(millisUntilFinished)
            override fun onFinish() = show(0)
        }.start()
    }

    private fun show(millis: Long) {
        val seconds = millis / 1000
        timeTv.text = "距结束 %02d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer?.cancel()
        timer = null
    }
}
