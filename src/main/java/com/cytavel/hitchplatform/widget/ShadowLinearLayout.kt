package com.cytavel.hitchplatform.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout

/** A LinearLayout card: rounded corners (8dp) and a shadow under it. */
open class ShadowLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var radius = 8 * resources.displayMetrics.density

    /** Opacity of the shadow's outline; null keeps the platform's default. */
    private var shadowAlpha: Float? = null

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
                shadowAlpha?.let { outline.alpha = it }
            }
        }
        clipToOutline = true
        elevation = 4 * resources.displayMetrics.density
    }

    fun setRadius(radius: Float) {
        this.radius = radius
        invalidateOutline()
    }

    fun setRadius(radius: Int) = setRadius(radius.toFloat())

    fun setShadowAlpha(alpha: Float) {
        shadowAlpha = alpha
        invalidateOutline()
    }

    /** Elevation in pixels; 0 removes the shadow. */
    fun setShadowElevation(elevation: Int) {
        this.elevation = elevation.toFloat()
    }
}
