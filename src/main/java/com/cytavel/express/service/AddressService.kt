package com.cytavel.express.service

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.routerprotocol.service.express.services.IAddressService

/** Checks a delivery against the straight-line limit of the settings (whole km; exactly the limit is allowed). */
internal class AddressService : IAddressService {

    override fun isOverDistance(startLon: String, startLat: String, endLon: String, endLat: String): Pair<Boolean, String> {
        val start = LatLng(startLat.toDoubleOrNull() ?: 0.0, startLon.toDoubleOrNull() ?: 0.0)
        val end = LatLng(endLat.toDoubleOrNull() ?: 0.0, endLon.toDoubleOrNull() ?: 0.0)
        val km = AMapUtils.calculateLineDistance(start, end).toInt() / 1000
        val max = ConfigRepo.getMaxDistance()
        return if (km > max) true to "距离超过${max}公里，暂不支持配送" else false to ""
    }
}
