/*
 * Holds process-wide scan flags, with scanned starting false and scanEnabled true, and copies
 * trace timestamps onto point events.
 */
package com.cytavel.homepage.utils

import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * 是否扫码成功
 */
object HasScan {
    var scanned = false

    /**
     * 是否支持扫码
     */
    var scanEnabled = true
}

fun BasePointUbtEvent.fillTraceInfo() {
    for ((key, value) in ViewTraceConfig.timestamps) {
        addProperty(key, value)
    }
    addProperty("showedSplashAd", if (ViewTraceConfig.fastLaunch) "1" else "0")
}
