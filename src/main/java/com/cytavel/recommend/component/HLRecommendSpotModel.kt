package com.cytavel.recommend.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.pickupspot.RecommendSpotInfo
import com.autonavi.base.amap.mapcore.Rectangle

/**
 * One recommended spot on the map: a dot at the spot and a text label beside it. The label goes
 * right of the dot at position 0 and left of it at position 1; [labelRect] is where it stands on
 * screen, so the manager can keep labels apart.
 */
class HLRecommendSpotModel(
    context: Context,
    private val map: AMap,
    info: RecommendSpotInfo,
    private val options: HLRecommendSpotOptions
) {
    val spotInfo: RecommendSpotInfo? = info
    val location: LatLng? = info.location

    var isShown: Boolean = false
        private set
    var labelRect: Rectangle? = null
        private set

    private val density = context.resources.displayMetrics.density
    private val textPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, options.textSize, context.resources.displayMetrics
    )
    private var labelPosition = 0
    private var selected = false
    private var dotMarker: Marker? = null
    private var labelMarker: Marker? = null
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = textPx
        color = options.textColor
    }

    init {
        val at = location
        if (at != null) {
            dotMarker = map.addMarker(
                MarkerOptions().position(at).title(info.title)
                    .icon(options.dotIcon ?: dotBitmap(options.breatheCircleColor))
                    .anchor(0.5f, 0.5f)
            )
            labelMarker = map.addMarker(
                MarkerOptions().position(at).title(info.title)
                    .icon(labelBitmap(info.title.orEmpty()))
                    .anchor(0f, 0.5f)
                    .visible(false)
            )
        }
    }

    fun hasMarker(id: String): Boolean = dotMarker?.id == id || labelMarker?.id == id

    fun setZIndex(zIndex: Float) {
        dotMarker?.zIndex = zIndex
        labelMarker?.zIndex = zIndex
    }

    fun setLabelPosition(position: Int) {
        labelPosition = position
    }

    /** Puts the label on its side of the dot and works out its screen rectangle. */
    fun refreshLabel() {
        val at = location ?: return
        val label = labelMarker ?: return
        val width = labelPaint.measureText(spotInfo?.title.orEmpty()) + LABEL_PADDING * density * 2
        val height = textPx + LABEL_PADDING * density * 2
        val gap = DOT_RADIUS * density * 2
        val point = map.projection.toScreenLocation(at)
        val left = if (labelPosition == 0) point.x + gap else point.x - gap - width
        labelRect = Rectangle(left, point.y - height / 2, left + width, point.y + height / 2)
        // The anchor is a share of the label's width: 0 right of the dot, 1 left of it.
        label.setAnchor(if (labelPosition == 0) -gap / width else 1f + gap / width, 0.5f)
    }

    fun setShown(shown: Boolean) {
        isShown = shown
        labelMarker?.isVisible = shown
    }

    fun showSelected() {
        selected = true
        dotMarker?.alpha = 1f
        labelMarker?.alpha = 1f
        labelMarker?.isVisible = isShown
    }

    fun showUnselected() {
        selected = false
        dotMarker?.alpha = UNSELECTED_ALPHA
        labelMarker?.alpha = UNSELECTED_ALPHA
    }

    fun isSelected(): Boolean = selected

    fun remove() {
        dotMarker?.remove()
        labelMarker?.remove()
        dotMarker = null
        labelMarker = null
        isShown = false
    }

    fun destroy() {
        remove()
        labelRect = null
    }

    private fun dotBitmap(color: Int): BitmapDescriptor {
        val size = (DOT_RADIUS * 2 * density).toInt().coerceAtLeast(2)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    private fun labelBitmap(text: String): BitmapDescriptor {
        val pad = LABEL_PADDING * density
        val width = (labelPaint.measureText(text) + pad * 2).toInt().coerceAtLeast(1)
        val height = (textPx + pad * 2).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawText(text, pad, height / 2f - (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    companion object {
        private const val DOT_RADIUS = 5f
        private const val LABEL_PADDING = 2f
        private const val UNSELECTED_ALPHA = 0.6f
    }
}
