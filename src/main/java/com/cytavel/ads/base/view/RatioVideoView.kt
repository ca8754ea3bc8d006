/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): the video view of the
 * video template.
 */
package com.cytavel.ads.base.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.VideoView

/** A VideoView that plays the URI given by [initUri] and lets it go on [destroy]. */
class RatioVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoView(context, attrs, defStyleAttr) {

    fun initUri(uri: Uri) {
        setVideoURI(uri)
    }

    fun destroy() {
        stopPlayback()
    }
}
