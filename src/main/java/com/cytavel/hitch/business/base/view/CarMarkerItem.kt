package com.cytavel.hitch.business.base.view

import android.content.Context
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.mapbundle.cover.marker.MarkerItem
import com.jingyao.freight.R

/**
 * The driver's car on a hitch map. Its info window (distance and time, from the map's info window
 * adapter) may be asked for before the marker is on the map: the wish is kept and applied on draw.
 */
class CarMarkerItem(private val context: Context) : MarkerItem() {

    private var infoWindowWanted = false

    override fun createMarkerOptions(): MarkerOptions {
        val options = MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_car))
            .anchor(0.5f, 0.5f)
        getLatLngsForPosData()?.let { options.position(it) }
        return options
    }

    override fun draw() {
        super.draw()
        if (infoWindowWanted) super.showInfoWindow() else super.hideInfoWindow()
    }

    override fun showInfoWindow() {
        infoWindowWanted = true
        super.showInfoWindow()
    }

    override fun hideInfoWindow() {
        infoWindowWanted = false
        super.hideInfoWindow()
    }
}
