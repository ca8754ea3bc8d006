package com.cytavel.hitch.business.im.address.presenter

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.business.im.address.adapter.ImAddressItemEntity
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.MapHelper
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists the places around the map centre (the map service's reverse geocoding) each time the map
 * comes to rest, first the centre's own address, then the places near it.
 */
class ImSelectAddressPresenterImpl(
    context: Context,
    private val view: ImSelectAddressPresenter.View,
    private val map: AMap
) : AbstractPresenter(context, null), ImSelectAddressPresenter {

    /** Set when the camera moves because of a pick, so the list is not searched again. */
    private var moveByPick = false

    /** Counts the nearby searches, so only the latest one fills the list. */
    private var searchSeq = 0

    override fun initMap() {
        map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {
                view.startAnim2()
            }

            override fun onCameraChangeFinish(position: CameraPosition?) {
                view.closeAnim2()
                if (moveByPick) {
                    moveByPick = false
                    return
                }
                val target = position?.target ?: return
                searchNearby(SearchHisInfo().also {
                    it.lat = target.latitude
                    it.lng = target.longitude
                })
            }
        })
        moveToCurrentLocation()
    }

    override fun getMap(): AMap = map

    override fun selectAddress(info: SearchHisInfo?) {
        info ?: return
        moveByPick = true
        MapHelper.moveCameraTo(info.lat, info.lng, map)
    }

    override fun onSearchResult(info: SearchHisInfo?) {
        moveByPick = info != null
    }

    override fun searchNearby(info: SearchHisInfo?) {
        info ?: return
        view.startAnimForTime2(1000)
        val seq = ++searchSeq
        coroutine.launch {
            val result = withContext(Dispatchers.IO) {
                HLMapLbsManager.reGeoCode(context, HLReGeoCodeQuery().apply {
                    point = HLLatLonPoint(info.lat, info.lng)
                })
            }
            if (seq != searchSeq) return@launch
            val address = result.reGeoAddress
            val list = ArrayList<ImAddressItemEntity>()
            if (address != null) {
                list.add(ImAddressItemEntity(SearchHisInfo().also {
                    it.lat = info.lat
                    it.lng = info.lng
                    it.name = info.name ?: address.formatAddress
                    it.address = address.formatAddress
                    it.cityCode = address.cityCode
                    it.cityName = address.cityName
                    it.adCode = address.adCode
                }, true))
                address.pois.filterNotNull().forEach { poi ->
                    list.add(ImAddressItemEntity(SearchHisInfo().also {
                        it.lat = poi.latitude
                        it.lng = poi.longitude
                        it.name = poi.name
                        it.address = poi.address
                        it.poiId = poi.poiID
                        it.cityCode = address.cityCode
                        it.cityName = address.cityName
                        it.adCode = address.adCode
                    }))
                }
            }
            view.closeAnim2()
            view.showAddressList(list)
        }
    }

    override fun moveToCurrentLocation() {
        val location = LocationManager.getInstance().currentLatLng ?: return
        MapHelper.moveCameraTo(location.latitude, location.longitude, map)
    }
}
