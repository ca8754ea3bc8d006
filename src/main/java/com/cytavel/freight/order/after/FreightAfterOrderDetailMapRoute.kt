/*
 * Redraws the order map from a FreightMapModel. The fragment is always cleared first. Depending on
 * the model, it then draws nothing, bare start and end markers, a planned route or a recorded
 * track. Both addresses are converted to vehicle coordinates before any drawing happens.
 */
package com.cytavel.freight.order.after

import com.cytavel.freight.model.FreightRouteAddr
import com.cytavel.freight.order.after.model.FreightMapModel
import com.cytavel.mapcommon.common.model.HLRouteInfo
import com.cytavel.mapcommon.common.model.HLRoutePlanConfig
import com.cytavel.mapcommon.common.model.HLRoutePointConfig
import com.cytavel.mapcommon.common.model.HLTrackInfo
import com.jingyao.freight.R

internal suspend fun loadMapRoute(
    activity: FreightAfterOrderDetailActivity,
    model: FreightMapModel
) {
    val fragment = activity.mapFragment
    fragment.clearMap()
    // If either address is missing, the map stays cleared and empty.
    if (model.startAddress == null || model.endAddress == null) {
        return
    }
    val startLatLng = FreightRouteAddr.addrToVehicleLatLng(model.startAddress!!)
    val endLatLng = FreightRouteAddr.addrToVehicleLatLng(model.endAddress!!)
    // 如果没有绘制过，就直接先绘制起点和终点
    if (!model.hasDrawLine) {
        // Until a line has been drawn, only two markers go down, start at index 0 and end at index
        // 1, and the function returns before any route or track work.
        fragment.addMarker(R.drawable.freight_start_point, latLng = startLatLng, index = 0)
        fragment.addMarker(R.drawable.freight_end_point, latLng = endLatLng, index = 1)
        return
    }

    // A lineType of 1 plans a route from the endpoints and the plate number. Every other value,
    // including 0 or unknown codes, falls through to the track branch.
    when (model.lineType) {
        1 -> {
            // lineType = 1，用算路线
            val hlRouteInfo = HLRouteInfo().apply {
                appKey = "YOUR_APP_KEY"
                secretKey = "YOUR_SECRET_KEY"
                routePlanConfig = HLRoutePlanConfig().apply {
                    this.startPoint = startLatLng
                    this.endPoint = endLatLng
                    // 车牌
                    this.plateNumber = model.vehiclePlateNum
                }

                routePointConfig = HLRoutePointConfig().apply {
                    startImageResId = R.drawable.freight_start_point
                    endImageResId = R.drawable.freight_end_point
                }
            }
            fragment.drawRoute(hlRouteInfo)
        }
        else -> {
            // else 默认 track
            val hlTrackInfo = HLTrackInfo().apply {
                // The track branch also carries the model's trackId and a fixed biz type. Its plan
                // and marker configs are the same as in the route branch.
                trackId = model.trackId
                bizType = "QUICK_DELIVERY"
                appKey = "YOUR_APP_KEY"
                secretKey = "YOUR_SECRET_KEY"

                routePlanConfig = HLRoutePlanConfig().apply {
                    this.startPoint = startLatLng
                    this.endPoint = endLatLng
                    // 车牌
                    this.plateNumber = model.vehiclePlateNum
                }

                routePointConfig = HLRoutePointConfig().apply {
                    startImageResId = R.drawable.freight_start_point
                    endImageResId = R.drawable.freight_end_point
                }
            }
            fragment.drawTrack(hlTrackInfo)
        }
    }
}
