package com.cytavel.mapcommon.ui.sctx

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.jingyao.freight.R

/**
 * This is the second start icon. Like the first, each call builds a new descriptor.
 */
internal object WaypointStartBitmapDescriptor2 : () -> BitmapDescriptor {

    override fun invoke(): BitmapDescriptor {
        return BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_waypoint_start2)
    }
}
