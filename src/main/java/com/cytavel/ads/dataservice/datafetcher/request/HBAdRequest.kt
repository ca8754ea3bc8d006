/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): an ad request.
 */
package com.cytavel.ads.dataservice.datafetcher.request

/** Asks for the ads of the slots [impIds]; [extra] is passed along with the request. */
class HBAdRequest(
    val extra: Map<String, Any?>?,
    val impIds: Array<String>
)
