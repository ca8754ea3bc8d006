package com.cytavel.hitch.business.searchaddress.presenter

import android.app.Activity
import android.content.Intent
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * When the map stops moving, the point under the pin is looked up (reverse geocoding): its nearby places are
 * the suggestions and the nearest is the pick, shown under the map and over the pin.
 */
class SearchAddrMapPresenterImpl(
    private val activity: Activity,
    private val searchType: Int,
    private val view: SearchAddrMapPresenter.View,
    private val map: AMap?
) : AbstractPresenter(activity, null), SearchAddrMapPresenter {

    private var businessType = -1
    private var lookup: Job? = null
    private val recommendAddresses = mutableListOf<SearchHisInfo>()

    override fun initMap() {
        map?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {
                view.startTargetAnim()
            }

            override fun onCameraChangeFinish(position: CameraPosition?) {
                position?.target?.let { lookUp(it) }
            }
        })
        val here = LocationManager.getInstance().currentLatLng ?: return
        if (here.latitude == 0.0 && here.longitude == 0.0) return
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(here, ZOOM))
        lookUp(here)
    }

    override fun updateBusinessType(businessType: Int) {
        this.businessType = businessType
    }

    private fun lookUp(latLng: LatLng) {
        lookup?.cancel()
        lookup = coroutine.launch {
            view.startCenterAnimation(ANIM_MS)
            val address = HitchLbsManager.getReGeoAddress(activity, latLng.latitude, latLng.longitude, tag = TAG)
            recommendAddresses.clear()
            if (address != null) {
                address.pois.filterNotNull().forEach {
                    recommendAddresses.add(SearchHisInfo(name = it.name, address = it.address.ifEmpty { address.formatAddress },
                        lat = it.latitude, lng = it.longitude, cityCode = address.cityCode, cityName = address.cityName,
                        adCode = address.adCode, poiId = it.poiID, type = searchType))
                }
                if (recommendAddresses.isEmpty() && address.formatAddress.isNotEmpty()) {
                    recommendAddresses.add(SearchHisInfo(name = address.formatAddress, address = address.formatAddress,
                        lat = latLng.latitude, lng = latLng.longitude, cityCode = address.cityCode, cityName = address.cityName,
                        adCode = address.adCode, type = searchType))
                }
            }
            view.closeTargetAnim()
            val first = recommendAddresses.firstOrNull()
            view.setAddressTexts(first?.name ?: "", first?.address ?: "")
            view.setTopMessage(first?.name ?: "")
        }
    }

    override fun confirmAddress() {
        val picked = recommendAddresses.firstOrNull() ?: return
        view.setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("searchType", searchType)
            putExtra("key.select.address.data", picked)
        })
    }

    override fun getRecommendAddresses(): List<SearchHisInfo> = recommendAddresses.toList()

    override fun getFirstRecommendName(): String = recommendAddresses.firstOrNull()?.name ?: ""

    private companion object {
        const val TAG = "HitchSearchAddrMap"
        const val ZOOM = 17f
        const val ANIM_MS = 600L
    }
}
