package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The card of one trip in a list of trips: a white rounded panel holding the trip's views. A recommended
 * order shown on the card ([setRecommendView]) can be taken off again with [removeRecommendView].
 */
open class HMUIItineraryCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var recommendView: View? = null

    init {
        val density = resources.displayMetrics.density
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = 12 * density
        }
        val pad = (12 * density).toInt()
        setPadding(pad, pad, pad, pad)
    }

    /** Marks [view] (already on the card) as the recommended order's entry. */
    fun setRecommendView(view: View?) {
        recommendView = view
    }

    /** Takes the recommended order's entry off the card, if it has one. */
    fun removeRecommendView() {
        val view = recommendView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        recommendView = null
    }
}
