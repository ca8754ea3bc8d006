/*
 * Adds one media child chosen by the URL's case-sensitive suffix: .json gives an animation player,
 * .mp4 gives a video view honouring isAutoPlay, and anything else gives an image view. Earlier
 * children are never removed, so repeated calls stack views.
 */
package com.cytavel.express.business.home.sheet.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class ExpressHomeTopContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    fun loadUrl(url: String, isAutoPlay: Boolean, widthHeightRate: String, clickUrl: String){
        when{
            url.endsWith(".json") -> {
                addView(HitchJsonAnimationPlayerView(context, url, clickUrl, widthHeightRate))
            }
            url.endsWith(".mp4") -> addView(HitchExpressVideoView(context, url, widthHeightRate, isAutoPlay))
            else -> addView(HitchExpressImageView(context, url, clickUrl))
        }
    }

}
