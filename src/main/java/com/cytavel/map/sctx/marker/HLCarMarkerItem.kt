/*
 * Car marker on an AMap that draw creates lazily from createMarkerOptions and positions from
 * latLngsForPosData. rotate, setPosition and playAnimation do nothing until the marker exists.
 * infoWindowPending lets showInfoWindow be requested before the marker exists, and the next draw
 * applies it.
 */
package com.cytavel.map.sctx.marker

import android.content.Context
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.animation.Animation
import com.cytavel.map.sctx.utils.HLSCTXUtils
import com.cytavel.mapbundle.cover.data.PositionData
import com.cytavel.mapbundle.cover.marker.MarkerItem
import com.jingyao.freight.R

class HLCarMarkerItem(var context: Context,
                      var carImage: BitmapDescriptor? = null) : MarkerItem() {

    /**
     * Set by showInfoWindow when there is no marker yet, checked by every draw, and cleared only
     * by hideInfoWindow.
     */
    var infoWindowPending = false

    fun rotate(rotate: Float) {
        if (mMarker != null) {
            mMarker.rotateAngle = rotate
        }
    }

    fun setPosition(latLng: LatLng) {
        if (mMarker != null) {
            mMarker.position = latLng
        }
    }

    fun playAnimation(anim: Animation) {
        if (mMarker != null) {
            mMarker.setAnimation(anim)
            mMarker.startAnimation()
        }
    }

    /**
     * the first position, or (0, 0) when there is none
     */
    val firstPosition: PositionData
        get() = if (positionData != null && positionData.isNotEmpty()) {
            positionData.first()
        } else {
            PositionData(0.0, 0.0)
        }


    override fun createMarkerOptions(): MarkerOptions {
        val markerOptions = MarkerOptions()
        // Falls back to the bundled car drawable when no carImage was supplied.
        markerOptions.icon(carImage ?: HLSCTXUtils.getBitmapDescriptor(context, R.drawable.hl_sctx_icon_car))
        markerOptions.anchor(0.5f, 0.5f)
        // A z-index of -1 places the car below markers drawn at the default index of 5 used
        // elsewhere.
        markerOptions.zIndex(-1f)
        markerOptions.setFlat(false)
        return markerOptions
    }


    override fun draw() {
        if (mMarker == null && aMap != null) {
            val options = createMarkerOptions()
            mMarker = aMap.addMarker(options)
        }
        val latLng = latLngsForPosData
        // With no position the marker is removed, and the next draw with a position recreates it
        // because mMarker is null again.
        if (latLngsForPosData == null) {
            removeFromMap()
            return
        }
        mMarker.title = title
        mMarker.`object` = obj
        mMarker.position = latLng
        // The flag stays true after showing, so every later draw shows the window again until
        // hideInfoWindow is called.
        if (infoWindowPending) {
            this.showInfoWindow()
        } else {
            this.hideInfoWindow()
        }
    }

    override fun hideInfoWindow() {
        if (mMarker != null) {
            super.hideInfoWindow()
        }
        infoWindowPending = false
    }

    /**
     * Returns true only if a marker was removed; infoWindowPending is left unchanged, so a pending
     * window reappears when the marker is recreated.
     */
    override fun removeFromMap(): Boolean {
        return if (mMarker != null) {
            mMarker.remove()
            mMarker = null
            true
        } else {
            false
        }
    }

    override fun showInfoWindow() {
        if (mMarker != null) {
            super.showInfoWindow()
        } else {
            // The request is remembered and carried out by the next draw, which creates the marker
            // first.
            infoWindowPending = true
        }
    }
}
