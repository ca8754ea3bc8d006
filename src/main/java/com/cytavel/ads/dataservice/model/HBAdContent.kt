/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): the answer to an ad
 * request.
 */
package com.cytavel.ads.dataservice.model

/** The ads of one request: one [HBAdSourcesBean] per ad slot (impression id) asked for. */
data class HBAdContent(
    var adm: List<HBAdSourcesBean>? = null
)
