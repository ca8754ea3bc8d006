/*
 * A no-argument callback that, when invoked, opens the banner's click URL in a web page started
 * from the passenger publish activity.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxBannerInfo
import com.cytavel.hitchplatform.web.HitchWebStarter

private class BannerClickAction(
    private val activity: HitchPublishPaxActivity,
    private val info: HitchPublishPaxBannerInfo
) : () -> Unit {
    override fun invoke() {
        HitchWebStarter.start(activity, info.clickUrl)
    }
}
