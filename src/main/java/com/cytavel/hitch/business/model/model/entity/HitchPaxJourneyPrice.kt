/*
 * Jackson-mapped journey price data tying a rule URL to valuation card configs, a coupon banner
 * and a recommended coupon, plus optional depot, distance and duration values.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchPaxJourneyPrice(
    var ruleUrl: String = "",
    var valuateCardConfigs: ArrayList<ValuateCardConfigs>? = null,
    var couponBannerConfig: CouponBannerConfig? = null,
    var recommendCouponDTO: RecommendCouponDTO? = null,

    var taxiStartCityIsOpen: Boolean = false,
    var depot: Boolean? = null,
    var distance: Int? = null,
    var duration: Int? = null
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode, toString and copy.
     */
    var comfortDiffFee: Int = 0
}
