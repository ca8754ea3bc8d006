/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): one ad creative.
 */
package com.cytavel.ads.dataservice.model

/** One creative: where it links to, its free-form [segment], its template and the tracker of the task it belongs to. */
data class HBAdCreativeBean(
    var link: String? = null,
    var segment: Map<String, Any?>? = null,
    var template: TemplateBean? = null,
    var tracker: Tracker? = null
) {
    data class Tracker(
        var task_id: String? = null,
        var child_task_id: String? = null
    )
}
