/*
 * Shows a Lottie animation loaded from a URL and repeats it forever. The view takes the screen
 * width, and its height comes from a "w-h" ratio string. A tap opens clickUrl in the web starter
 * when the URL is not empty.
 */
package com.cytavel.express.business.home.sheet.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.cytavel.hitchplatform.utils.throttleClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.homepage.loadLottieUrl
import com.cytavel.magiccube.utils.hasContent
import com.cytavel.publicbundle.logger.Logger

/**
 * 播放Json动画View
 */
class HitchJsonAnimationPlayerView @JvmOverloads constructor(
        context: Context,
        url: String,
        clickUrl: String,
        whRate: String = "1-1",     //宽高比例
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr) {

    init {
        val width = context.resources.displayMetrics.widthPixels
        var h = width
        try {
            val wSplit = whRate.split("-")
            if (wSplit.size == 2) {
                // With a width of 1080 and "3-1", the height is 1080 × 1 / 3 = 360; a ratio that
                // cannot be parsed leaves the view square.
                h = (width * (wSplit[1].toDouble() / wSplit[0].toInt())).toInt()
                try {
                    Logger.log("ExpressHomeTopContainerView", "width=${width},widthHeightRate=$whRate,w=${wSplit[0]},h=${wSplit[1]},newHeight=$h")
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
            // 比例解析失败时高度取屏幕宽度
        }
        val layoutParams = FrameLayout.LayoutParams(width, h)
        setLayoutParams(layoutParams)

        repeatCount = LottieDrawable.INFINITE
        loadLottieUrl(url)
        this.playAnimation()

        setOnClickListener {
            throttleClick {
                // With an empty clickUrl the tap does nothing.
                if (clickUrl.hasContent())
                    HitchWebStarter.start(context, clickUrl)
            }
        }
    }
}
