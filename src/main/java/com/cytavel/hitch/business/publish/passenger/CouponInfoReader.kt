/*
 * A stateless selector that returns the coupon info from a passenger publish UI state; the value
 * is nullable and passed through without any default.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxCouponInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState

private object CouponInfoReader : Function1<HitchPublishPaxUIState, HitchPublishPaxCouponInfo?> {
    override fun invoke(state: HitchPublishPaxUIState): HitchPublishPaxCouponInfo? {
        return state.couponInfo
    }
}
