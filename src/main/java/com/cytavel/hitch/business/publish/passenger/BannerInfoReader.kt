/*
 * A stateless selector that maps a passenger publish UI state to its banner info, returned as is,
 * so callers must handle null.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxBannerInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState

private object BannerInfoReader : Function1<HitchPublishPaxUIState, HitchPublishPaxBannerInfo?> {
    override fun invoke(state: HitchPublishPaxUIState): HitchPublishPaxBannerInfo? {
        return state.bannerInfo
    }
}
