package com.cytavel.hitch.business.contextaware.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/** Banner and coupon of the card, for the fused card, the hitch tab and the taxi tab. */
@JsonIgnoreProperties(ignoreUnknown = true)
class HomePagePlatformScenePerceptionRes : Serializable {
    var fusionBannerConfig: HomePagePlatformScenePerceptionBanner? = null
    var fusionCouponConfig: HomePagePlatformScenePerceptionCoupon? = null
    var hitchBannerConfig: HomePagePlatformScenePerceptionBanner? = null
    var hitchCouponConfig: HomePagePlatformScenePerceptionCoupon? = null
    var taxiBannerConfig: HomePagePlatformScenePerceptionBanner? = null
    var taxiCouponConfig: HomePagePlatformScenePerceptionCoupon? = null
}
