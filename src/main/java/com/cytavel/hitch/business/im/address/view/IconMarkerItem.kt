package com.cytavel.hitch.business.im.address.view

import android.content.Context
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.mapbundle.cover.data.PositionData
import com.cytavel.mapbundle.cover.marker.MarkerItem
import com.jingyao.freight.R

/** The pin of a place sent in the chat. */
class IconMarkerItem(private val context: Context) : MarkerItem() {

    fun setPosition(position: PositionData) {
        setPosition(arrayOf(position))
    }

    override fun createMarkerOptions(): MarkerOptions {
        val options = MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.hitch_ic_im_location_marker))
        getLatLngsForPosData()?.let { options.position(it) }
        return options
    }
}
