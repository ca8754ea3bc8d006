/*
 * Stand-in for the app's ad SDK (HBMobileAds). It shows no third-party ad: every ad request is answered
 * "no ad" ([NO_AD]) at once, on the main thread, so the app's ad slots take their no-ad path (the splash ends, banners
 * and containers stay hidden, no insert dialog is built). It keeps what the app tells it (deep-link scheme, strategy).
 */
package com.cytavel.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup

object HBMobileAds {

    /** Error code of a request that no ad fills. */
    const val NO_AD = 204
    const val NO_AD_MESSAGE = "no ad"

    private val mainHandler = Handler(Looper.getMainLooper())

    /** The deep link the app was opened with (an ad's landing scheme), if any. */
    @JvmStatic
    var schemeUrl: String? = null
        private set

    /** The request strategy the app asked for (e.g. 101 after an ad deep link). */
    @JvmStatic
    var strategy: Int = 0
        private set

    @JvmStatic
    fun setSchemeUrl(url: String?) {
        schemeUrl = url
    }

    @JvmStatic
    fun setStrategy(value: Int) {
        strategy = value
    }

    /** Tells the splash is over. */
    interface SplashAdListener {
        fun onSplashFinish()
    }

    /** Asks for the splash ad of [adUnitId] to show in [container]; there is none, so [listener] hears the end. */
    @JvmStatic
    fun loadSplashAd(context: Context, container: ViewGroup, adUnitId: String, listener: SplashAdListener) {
        mainHandler.post { listener.onSplashFinish() }
    }

    /** Hears that an ad request got no ad. */
    fun interface NoAdCallback {
        fun onNoAd(code: Int, message: String)
    }

    /** Answers an ad request of [adUnitId] with "no ad" through [callback], on the main thread. */
    @JvmStatic
    fun requestAd(adUnitId: String?, callback: NoAdCallback) {
        mainHandler.post { callback.onNoAd(NO_AD, NO_AD_MESSAGE) }
    }
}
