package com.cytavel.ui.layout

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout

/** A LinearLayout whose corners can be rounded ([setRadius], px). */
open class HMUILinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var radius = 0f

    fun setRadius(radius: Float) {
        this.radius = radius
        if (radius > 0f) {
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, this@HMUILinearLayout.radius)
                }
            }
            clipToOutline = true
        } else {
            clipToOutline = false
        }
        invalidateOutline()
    }
}
