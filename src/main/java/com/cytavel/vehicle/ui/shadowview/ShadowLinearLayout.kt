package com.cytavel.vehicle.ui.shadowview

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout

/** A LinearLayout with rounded corners and a shadow under it. */
open class ShadowLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var radius = 8 * resources.displayMetrics.density

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
        elevation = 4 * resources.displayMetrics.density
    }

    fun setRadius(radius: Float) {
        this.radius = radius
        invalidateOutline()
    }

    /** Shadow depth in dp; 0 removes the shadow. */
    fun setShadowElevation(elevationDp: Int) {
        elevation = elevationDp * resources.displayMetrics.density
    }
}
