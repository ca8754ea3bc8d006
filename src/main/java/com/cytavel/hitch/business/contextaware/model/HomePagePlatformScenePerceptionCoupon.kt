package com.cytavel.hitch.business.contextaware.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** The coupon label next to the destination field. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HomePagePlatformScenePerceptionCoupon : Serializable {
    var promoText: String? = null
}
