/*
 * Puts an ETA bubble at the driver's start. It inflates a layout, fills the distance and duration
 * text from the DrivePath through the shared formatting helpers, and wraps the view in a map
 * marker. The marker is placed at the driver's start, given the user's start as its target, and
 * kept in fragment.markers.
 */
package com.cytavel.maphitch

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.amap.api.services.route.DrivePath
import com.cytavel.mapcommon.util.formatDistance
import com.cytavel.mapcommon.util.formatDuration
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.jingyao.freight.R

/**
 * 在司机起点位置显示marker, 告知 [预计时间] 和 [路程距离]
 *
 * @param path 驾车路线
 * @param driverStartLatLng 司机起点位置
 * @param cUserStartLatLng 当前用户起点位置
 */
internal fun showEtaInfoMarker(
    fragment: HitchDriverOrderDetailMapFragment,
    path: DrivePath,
    driverStartLatLng: VehicleLatLng,
    cUserStartLatLng: VehicleLatLng
) {
    // This throws a NullPointerException when the fragment has no context, which happens when it
    // is not attached.
    val context = fragment.context!!
    val view = LayoutInflater.from(context).inflate(
        R.layout.hl_vehicle_hitch_eta_layout,
        null
    )
    (view.findViewById<View>(R.id.textDistance) as TextView).text =
        formatDistance(path.distance)
    (view.findViewById<View>(R.id.textTime) as TextView).text =
        formatDuration(path.duration)
    val marker = fragment.mapHelper.markerFactory.createViewMarker(
        view,
        driverStartLatLng,
        0.5f, 1.75f, 11.0f
    ).withTargetLatLng(cUserStartLatLng)
    // The marker is kept in the fragment's list together with its other markers.
    fragment.markers.add(marker)
}
