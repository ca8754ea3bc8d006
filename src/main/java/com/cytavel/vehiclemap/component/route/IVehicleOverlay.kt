package com.cytavel.vehiclemap.component.route

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/** 地图上画出的一条路线 */
interface IVehicleOverlay {
    /** 路线经过的点；[includeEnds] 为 false 时不含首尾两点 */
    fun getRoutePoints(includeEnds: Boolean): List<VehicleLatLng>?

    fun remove()
}
