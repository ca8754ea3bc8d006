package com.cytavel.mapcommon.base.order

import com.amap.api.maps.model.BitmapDescriptorFactory

/**
 * Loaded from the drawable resource on every call; nothing is cached here.
 */
private fun myLocationBitmapDescriptor() = BitmapDescriptorFactory.fromResource(com.jingyao.freight.R.drawable.map_ic_cur_position)
