package com.cytavel.mapcommon.base.order

import com.amap.api.maps.model.BitmapDescriptorFactory

/**
 * Loaded from the drawable resource on every call; nothing is cached here.
 */
private fun walkBitmapDescriptor() = BitmapDescriptorFactory.fromResource(com.jingyao.freight.R.drawable.map_route_walk)
