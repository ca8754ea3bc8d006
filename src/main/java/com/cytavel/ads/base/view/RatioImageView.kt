/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): an image view that keeps
 * a width:height ratio.
 */
package com.cytavel.ads.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** With a [ratio] (width / height) above 0, the height follows the measured width. */
open class RatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var ratio: Float = 0f
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (ratio > 0f && measuredWidth > 0) {
            setMeasuredDimension(measuredWidth, (measuredWidth / ratio).toInt())
        }
    }
}
