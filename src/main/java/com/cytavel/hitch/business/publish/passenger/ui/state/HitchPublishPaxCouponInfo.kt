/*
 * Immutable coupon state holding detail text, button text, a click URL and a shown flag, all
 * defaulting to empty or false.
 */
package com.cytavel.hitch.business.publish.passenger.ui.state

data class HitchPublishPaxCouponInfo(
    val detail: CharSequence = "",
    val buttonText: String = "",
    val clickUrl: String = "",
    val showed: Boolean = false,
)
