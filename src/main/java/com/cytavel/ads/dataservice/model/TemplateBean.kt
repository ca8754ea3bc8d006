/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): what a template shows.
 */
package com.cytavel.ads.dataservice.model

/** The content a template view binds: texts, an image, a video and a free-form [segment]. */
data class TemplateBean(
    var title: String? = null,
    var desc: String? = null,
    var image: Image? = null,
    var video: Video? = null,
    var segment: Any? = null
) {
    data class Image(
        var url: String? = null,
        var width: Int = 0,
        var height: Int = 0
    )

    data class Video(
        var videoUrl: String? = null
    )
}
