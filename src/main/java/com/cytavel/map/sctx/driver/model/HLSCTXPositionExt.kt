package com.cytavel.map.sctx.driver.model

import com.amap.api.maps.model.LatLng

/** The point on the (AMap) map. */
fun HLSCTXPosition.toGDLatLng(): LatLng = LatLng(lat, lng)
