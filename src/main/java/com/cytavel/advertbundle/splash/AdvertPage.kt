package com.cytavel.advertbundle.splash

import android.app.Activity
import android.view.ViewGroup
import com.cytavel.ads.HBMobileAds
import com.cytavel.advertbundle.utils.logInfo

/**
 * The splash advert of the portal. It asks the ad SDK for the splash creative and shows it in the host's splash
 * container; when the creative closes (or there is none) the host is told through [AdvertFinishCallBack].
 */
object AdvertPage {

    const val SPLASH_AD_ID = "portal_splash"

    fun show(activity: Activity, container: ViewGroup?) {
        val callBack = activity as? AdvertFinishCallBack ?: return
        if (container == null) {
            callBack.hideSplashLayout()
            return
        }
        HBMobileAds.loadSplashAd(activity, container, SPLASH_AD_ID, object : HBMobileAds.SplashAdListener {
            override fun onSplashFinish() {
                "splash finished".logInfo()
                if (!activity.isFinishing) {
                    callBack.hideSplashLayout()
                }
            }
        })
    }
}
