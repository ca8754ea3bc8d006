package com.cytavel.allpay.paycomponent.view

import android.os.SystemClock
import android.view.View

/** A click listener that lets through one click per [MIN_CLICK_DELAY_TIME] ms. */
abstract class NoDoubleClickListener : View.OnClickListener {

    private var lastClickTime = 0L

    abstract fun onNoDoubleClick(v: View)

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime == 0L || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now
            onNoDoubleClick(v)
        }
    }

    companion object {
        const val MIN_CLICK_DELAY_TIME = 800L
    }
}
