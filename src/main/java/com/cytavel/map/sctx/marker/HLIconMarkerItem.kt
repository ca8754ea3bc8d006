/*
 * Icon marker on an AMap with a configurable image, anchor, z-index, alpha and rotation. draw
 * creates the marker on first use from createMarkerOptions, then updates its title, object and
 * position, or removes it when there is no position. The setters do nothing until the marker
 * exists. infoWindowPending records a showInfoWindow call made before the marker exists, and draw
 * replays it.
 */
package com.cytavel.map.sctx.marker

import android.content.Context
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.map.sctx.utils.HLSCTXUtils
import com.cytavel.mapbundle.cover.data.PositionData
import com.cytavel.mapbundle.cover.marker.MarkerItem
import com.jingyao.freight.R

class HLIconMarkerItem(var context: Context,
                       var iconImage: BitmapDescriptor? = null,
                       var index: Float = 5f) : MarkerItem() {
    /**
     * Anchor fractions of the icon size, read only when options are built, which happens when draw
     * finds no marker.
     */
    var anchorX: Float = 0.5f
    var anchorY: Float = 0.5f
    /**
     * Set when showInfoWindow runs without a marker; draw keeps reshowing the window while it is
     * true, and only hideInfoWindow clears it.
     */
    var infoWindowPending = false

    fun setMarkerAlpha(alpha: Float) {
        if (mMarker != null) {
            mMarker.alpha = alpha
        }
    }

    fun setRotateAngle(rotate: Float) {
        if (mMarker != null) {
            mMarker.rotateAngle = rotate
        }
    }

    fun setPosition(pos: LatLng) {
        if (mMarker != null) {
            mMarker.position = pos
        }
    }

    override fun createMarkerOptions(): MarkerOptions {
        val markerOptions = MarkerOptions()
        // Uses the bundled start waypoint drawable when no iconImage is given.
        markerOptions.icon(iconImage ?: HLSCTXUtils.getBitmapDescriptor(context, R.drawable.hl_sctx_icon_start_way_point))
        markerOptions.anchor(anchorX, anchorY)
        markerOptions.zIndex(index)
        markerOptions.setFlat(false)
        return markerOptions
    }


    override fun draw() {
        if (mMarker == null && aMap != null) {
            val options = createMarkerOptions()
            mMarker = aMap.addMarker(options)
        }
        val latLng = latLngsForPosData
        // Removing here means the marker is rebuilt, with current anchor and index, on the next
        // draw that has a position.
        if (latLngsForPosData == null) {
            removeFromMap()
            return
        }
        mMarker.title = title
        mMarker.`object` = obj
        mMarker.position = latLng
        if (infoWindowPending) {
            this.showInfoWindow()
        } else {
            this.hideInfoWindow()
        }
    }

    /**
     * Reports false when there is no marker, including after removeFromMap has cleared it, so
     * false does not mean a marker is showing.
     */
    val isMarkerRemoved: Boolean
        get() = if (mMarker == null) {
            false
        } else mMarker.isRemoved


    /**
     * the first position, or (0, 0) when there is none
     */
    val firstPosition: PositionData
        get() = if (positionData.isNotEmpty()) {
            positionData.first()
        } else {
            PositionData(0.0, 0.0)
        }

    override fun hideInfoWindow() {
        if (mMarker != null) {
            super.hideInfoWindow()
        }
        infoWindowPending = false
    }

    /**
     * Hides the info window before removing; returns true only if a marker existed, and leaves
     * infoWindowPending as it was.
     */
    override fun removeFromMap(): Boolean {
        return if (mMarker != null) {
            mMarker.hideInfoWindow()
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
            // The pending request is applied by the next draw once the marker has been created.
            infoWindowPending = true
        }
    }
}
