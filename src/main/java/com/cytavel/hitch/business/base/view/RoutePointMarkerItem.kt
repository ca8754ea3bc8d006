package com.cytavel.hitch.business.base.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.mapbundle.cover.marker.MarkerItem

/** The marker of one route point: the dot of its [type] with an optional short text above it. */
class RoutePointMarkerItem(private val context: Context, val type: RoutePointType) : MarkerItem() {

    /** The text shown above the dot; null or empty shows the dot alone. */
    var text: String? = null

    override fun createMarkerOptions(): MarkerOptions {
        val label = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#ff333333"))
            textSize = 12f
            text = this@RoutePointMarkerItem.text.orEmpty()
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, type.iconRes)
        }
        val options = MarkerOptions().icon(BitmapDescriptorFactory.fromView(label)).anchor(0.5f, 1f)
        getLatLngsForPosData()?.let { options.position(it) }
        return options
    }
}
