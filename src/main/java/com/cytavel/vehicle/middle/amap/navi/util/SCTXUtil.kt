package com.cytavel.vehicle.middle.amap.navi.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.MyLocationStyle
import com.amap.sctx.RouteOverlayOptions
import com.jingyao.freight.R

object SCTXUtil {

    /** 司机端行程路线的样式：车标、起终点、途经点图标与路线宽度 */
    fun createRouteOverlayOptions(context: Context?): RouteOverlayOptions {
        val options = RouteOverlayOptions()
        options.setCarIcon(BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_car))
        options.setStartPointIcon(BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_start_way_point))
        options.setEndPointIcon(BitmapDescriptorFactory.fromResource(R.drawable.ecodriver_icon_route_end))
        options.setStartWayPointIcon(BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_start_way_point))
        options.setEndWayPointIcon(BitmapDescriptorFactory.fromResource(R.drawable.hl_sctx_icon_end_way_point))
        options.setRouteWidth(18.dp2px().toFloat())
        return options
    }
}

fun Int.dp2px(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/** 打开地图上的“我的位置”蓝点（只显示，不移动视角） */
fun AMap.enableMyLocation() {
    val style = MyLocationStyle()
    style.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
    style.strokeColor(Color.TRANSPARENT)
    style.radiusFillColor(Color.TRANSPARENT)
    setMyLocationStyle(style)
    isMyLocationEnabled = true
}
