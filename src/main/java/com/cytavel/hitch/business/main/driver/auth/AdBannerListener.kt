/*
 * Shows or hides the discover ad view in the fragment's layout depending on whether the ad loaded.
 * If the fragment has no view at that moment, the event is dropped without effect.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

class AdBannerListener(val fragment: HitchDriverAuthSuccessFragmentNew) : HBContainerAdView.OnHBContainerAdViewEventListener {

    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
        fragment.view?.findViewById<HBContainerAdView>(R.id.discoverAdView)?.hide()
    }

    override fun onAdLoaded() {
        fragment.view?.findViewById<HBContainerAdView>(R.id.discoverAdView)?.show()
    }
}
