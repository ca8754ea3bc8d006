/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): the ads of one slot.
 */
package com.cytavel.ads.dataservice.model

/** The creatives of the slot [impid]. */
data class HBAdSourcesBean(
    var impid: String? = null,
    var creative: List<HBAdCreativeBean>? = null
) {
    /** One reason a user may give to close an ad ("not interested", ...). */
    data class AdFeedbackBean(
        var id: String? = null,
        var text: String? = null
    )
}
