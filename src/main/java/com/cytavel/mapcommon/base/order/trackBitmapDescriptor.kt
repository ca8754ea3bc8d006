package com.cytavel.mapcommon.base.order

import com.amap.api.maps.model.BitmapDescriptorFactory

/**
 * Loaded from the drawable resource on every call; nothing is cached here.
 */
private fun trackBitmapDescriptor() = BitmapDescriptorFactory.fromResource(com.jingyao.freight.R.drawable.hl_vehicle_map_route_6)
