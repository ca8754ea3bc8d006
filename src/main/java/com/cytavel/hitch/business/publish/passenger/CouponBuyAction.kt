/*
 * A callback for the coupon buy click that logs two click events and then opens the coupon's click
 * URL in a web page started from the activity.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxCouponInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.web.HitchWebStarter

private class CouponBuyAction(
    private val activity: HitchPublishPaxActivity,
    private val info: HitchPublishPaxCouponInfo
) : () -> Unit {
    override fun invoke() {
        // Both tracking calls run before the page is started, so the click is logged even if
        // starting the page fails.
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_CREATE_JOURNEY_COUPON_BUY)
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_ECONOMIC_PAX_PUBLISH_CARD_BUY)
        HitchWebStarter.start(activity, info.clickUrl, 2184)
    }
}
