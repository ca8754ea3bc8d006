package com.cytavel.mapcommon.base.order

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.PolylineOptions
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.mapcommon.ui.route.RouteFactoryGD

/** 形成完整的轨迹线 */
private fun buildPaxPolylineOptions(pointList: List<HLLatLonPoint>,fragment:VehiclePaxOrderDetailsMapFragment): PolylineOptions {
    val polylineOptions = PolylineOptions()
    // Points are joined in list order; an empty list yields options with no points.
    for (point in pointList) {
        polylineOptions.add(LatLng(point.lat, point.lng))
    }
    polylineOptions.width(RouteFactoryGD.instance.routeWidth)
    // A negative z-index draws this line beneath overlays with a higher z-index.
    polylineOptions.zIndex(-11f)
    polylineOptions.setCustomTexture(fragment.getTrackIcon())
    return polylineOptions
}
