package com.cytavel.vehicleplatform.view.dialog

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

/** The platform alert with an icon above its titles: a primary title and a secondary line. */
class VehicleIconAlertDialog : VehicleAlertDialog() {

    fun setTitlePrimary(title: CharSequence?) = setMainTitle(title)

    fun setTitleSecondary(title: CharSequence?) = setSubTitle(title)

    override fun onAddHeader(card: LinearLayout) {
        val size = (48 * card.resources.displayMetrics.density).toInt()
        card.addView(ImageView(card.context).apply {
            setImageDrawable(GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#FF7A00"))
            })
        }, LinearLayout.LayoutParams(size, size).apply { bottomMargin = size / 3 })
    }
}
