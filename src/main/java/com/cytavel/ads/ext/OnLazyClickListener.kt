/*
 * Part of the ad SDK's stand-in (the SDK shows no third-party ad; see com.cytavel.ads.HBMobileAds): a click listener
 * that drops repeated taps.
 */
package com.cytavel.ads.ext

import android.view.View

/** A click listener that passes a click on to [onLazyClick] unless the last one passed was under [INTERVAL] ms ago. */
interface OnLazyClickListener : View.OnClickListener {

    fun onLazyClick(v: View)

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - LastClick.time >= INTERVAL || now < LastClick.time) {
            LastClick.time = now
            onLazyClick(v)
        }
    }

    companion object {
        const val INTERVAL = 500L
    }
}

/** When the last click was passed on, shared by all lazy listeners. */
internal object LastClick {
    var time = 0L
}
