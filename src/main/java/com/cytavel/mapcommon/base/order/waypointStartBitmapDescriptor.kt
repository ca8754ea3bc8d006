package com.cytavel.mapcommon.base.order

import com.amap.api.maps.model.BitmapDescriptorFactory

/**
 * Loaded from the drawable resource on every call; nothing is cached here.
 */
private fun waypointStartBitmapDescriptor() = BitmapDescriptorFactory.fromResource(com.jingyao.freight.R.drawable.hl_vehicle_map_waypoint_start)
