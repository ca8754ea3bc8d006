package com.cytavel.advertbundle.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The picture of an advert position: it keeps the advert's width:height ([ratio]) once it is known. */
class AdvertImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var ratio: Float = 0f
        set(value) {
            field = value
            requestLayout()
        }

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (ratio > 0f && measuredWidth > 0) setMeasuredDimension(measuredWidth, (measuredWidth / ratio).toInt())
    }
}
