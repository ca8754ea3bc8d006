package com.cytavel.recommend.component

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.amap.pickupspot.RecommendSpotInfo
import com.cytavel.map.model.recommend.AoiInfo

/**
 * One AOI (a station, a campus) drawn as a polygon on the map. Its shape is "lon,lat;lon,lat;..."
 * and its storeys each carry their own recommended spots.
 */
class HLAreaModel(
    private val map: AMap,
    private val options: HLRecommendSpotOptions,
    private val aoi: AoiInfo
) {
    private val outline: List<LatLng> = parseShape(aoi.shape)
    private var polygon: Polygon? = null
    private var selected = false

    init {
        if (outline.size >= 3) {
            val style = options.areaStyle
            polygon = map.addPolygon(
                PolygonOptions().addAll(outline)
                    .fillColor(style.fillColor)
                    .strokeColor(style.strokeColor)
                    .strokeWidth(style.strokeWidth.toFloat())
            )
        }
    }

    /** A selected area is drawn in full colour, the others faded and without a stroke. */
    fun setSelected(selected: Boolean) {
        this.selected = selected
        val style = options.areaStyle
        polygon?.apply {
            fillColor = if (selected) style.fillColor else fade(style.fillColor)
            strokeColor = if (selected) style.strokeColor else fade(style.strokeColor)
            strokeWidth = if (selected) style.strokeWidth.toFloat() else 0f
        }
    }

    fun isSelected(): Boolean = selected

    fun contains(position: LatLng): Boolean = polygon?.contains(position) ?: false

    /** The spots of storey [index], or an empty list when the AOI has no such storey. */
    fun getStoreySpots(index: Int): MutableList<RecommendSpotInfo> {
        val result = ArrayList<RecommendSpotInfo>()
        val storey = aoi.storeyRecommendPoints.getOrNull(index) ?: return result
        for (point in storey.recommendPoints) {
            result += RecommendSpotInfo().apply {
                title = point.name
                location = LatLng(point.lat, point.lon)
                distance = point.distance.toInt()
            }
        }
        return result
    }

    fun remove() {
        polygon?.remove()
        polygon = null
    }

    private fun fade(color: Int): Int = (color and 0x00FFFFFF) or (((color ushr 24) / 2) shl 24)

    companion object {
        fun parseShape(shape: String?): List<LatLng> {
            if (shape.isNullOrBlank()) return emptyList()
            return shape.split(';').mapNotNull { pair ->
                val parts = pair.split(',')
                if (parts.size < 2) return@mapNotNull null
                val lon = parts[0].trim().toDoubleOrNull() ?: return@mapNotNull null
                val lat = parts[1].trim().toDoubleOrNull() ?: return@mapNotNull null
                LatLng(lat, lon)
            }
        }
    }
}
