package com.cytavel.advertbundle.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The picture of an advert position: its height is [ratio] (height / width) of its width once the ratio is known. */
class AdvertImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var ratio: Double = 0.0
        set(value) {
            field = value
            requestLayout()
        }

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (ratio > 0.0 && measuredWidth > 0) setMeasuredDimension(measuredWidth, (measuredWidth * ratio).toInt())
    }
}
