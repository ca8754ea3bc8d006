/*
 * Draws a place name on the map as a marker whose icon is bold dark text with a white outline.
 * createMarkerOptions reads padding, offsetX, offsetY and index each time it builds options. draw
 * repositions the existing marker, or removes it when no position is available. init tags every
 * such marker with TAG_KEY.
 */
package com.cytavel.map.sctx.marker

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MarkerOptions
import com.blankj.utilcode.util.ColorUtils
import com.cytavel.map.sctx.widget.HLSCTXTextView
import com.jingyao.freight.R

/**
 * add address marker
 */
class HLAddressMarker(var context: Context,
                      var name: String,
                      var index: Float = 5f) : HLMarkerItem() {

    /**
     * Horizontal padding in pixels applied to both sides of the text before it is rendered.
     */
    var padding: Int = 0

    /**
     * Anchor fractions of the icon size; a negative x puts the anchor left of the icon's left
     * edge, so the text appears slightly to the right of the point, and y 0.3 anchors 30% down
     * from the top.
     */
    var offsetX = -0.08f
    var offsetY = 0.3f

    fun setMarkerAlpha(alpha: Float) {
        if (mMarker != null) {
            mMarker.alpha = alpha
        }
    }

    override fun draw() {
        super.draw()
        val latLng = this.latLng
        // Returning right after removal keeps the lines below from using mMarker once it has been
        // cleared.
        if (this.latLng == null) {
            //when the latlng error,remove the marker in map
            removeFromMap()
            return
        }
        mMarker.title = this.title
        mMarker.`object` = this.routeAddress
        mMarker.position = latLng
    }

    override fun createMarkerOptions(): MarkerOptions {
        val markerOptions = MarkerOptions()
        val textView = HLSCTXTextView(context)
        textView.text = name
        // Width is capped at 8 ems and height at 3 lines; longer names end with an ellipsis.
        textView.maxEms = 8
        textView.maxLines = 3
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setPadding(padding, 0, padding, 0)
        textView.setTextColor(ColorUtils.getColor(R.color.hl_sctx_242729))
        textView.strokeWidth = 4f
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.strokeColor = Color.WHITE
        textView.textSize = 12f
        // The text view is turned into a bitmap here, so later changes to name or styling show
        // only in options built afterwards.
        markerOptions.icon(BitmapDescriptorFactory.fromView(textView))
        markerOptions.zIndex(index)
        markerOptions.anchor(offsetX, offsetY)
        markerOptions.infoWindowEnable(false)
        markerOptions.setFlat(false)
        return markerOptions
    }

    override fun init(aMap: AMap?) {
        super.init(aMap)
        this.tag = TAG_KEY
    }

    /**
     * Returns true only when a marker existed and was removed.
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

    companion object {
        const val TAG_KEY = "tag_marker_addr_name"

        const val BRAND = "HELLO"

        const val MAP_PROVIDER = "GD"
    }
}
