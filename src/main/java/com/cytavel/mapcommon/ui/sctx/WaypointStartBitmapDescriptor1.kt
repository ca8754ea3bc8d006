package com.cytavel.mapcommon.ui.sctx

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.jingyao.freight.R

/**
 * Each invoke builds a new descriptor from the drawable. Nothing is cached here.
 */
internal object WaypointStartBitmapDescriptor1 : () -> BitmapDescriptor {

    override fun invoke(): BitmapDescriptor {
        return BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_start1)
    }
}
