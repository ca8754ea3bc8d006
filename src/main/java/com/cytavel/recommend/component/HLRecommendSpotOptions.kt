package com.cytavel.recommend.component

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.pickupspot.AreaStyle

/** How the app's own recommended spots and their areas are drawn (built like the SDK's options). */
class HLRecommendSpotOptions {
    var textSize: Float = 12f
        private set
    var textColor: Int = 0xFF333333.toInt()
        private set
    var breatheCircleColor: Int = 0xFF41C1B7.toInt()
        private set
    var dotIcon: BitmapDescriptor? = null
        private set
    var areaStyle: AreaStyle = AreaStyle()
        private set

    fun textSize(size: Float) = apply { textSize = size }

    fun textColor(color: Int) = apply { textColor = color }

    fun breatheCircleColor(color: Int) = apply { breatheCircleColor = color }

    fun dotIcon(icon: BitmapDescriptor?) = apply { dotIcon = icon }

    fun areaStyle(style: AreaStyle) = apply { areaStyle = style }
}
