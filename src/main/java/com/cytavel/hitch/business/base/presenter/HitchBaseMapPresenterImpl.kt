/*
 * Turns map positions into HitchRouteAddress values and passes them to the overridable
 * getGeocodeSearchResult hook. Addresses arrive two ways: from the map's recommended-point
 * LiveData, or from geocodeSearch, which reverse-geocodes a given or current position inside a
 * coroutine. initHitchMap sets up the observer and schedules a delayed check that reports a null
 * address if isStartAddrNull says the start is still missing. onDestroy clears the pending handler
 * callbacks.
 */
package com.cytavel.hitch.business.base.presenter

import android.content.Context
import android.os.Handler
import androidx.lifecycle.Observer
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.map.model.poi.HLPoiItem
import com.cytavel.mapbundle.LocationManager
import com.cytavel.maphitch.IHitchMap
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.util.appContext
import kotlinx.coroutines.launch

open class HitchBaseMapPresenterImpl(
    context: Context,
    private val baseView: HitchBaseMapPresenter.View
) : AbstractMustLoginPresenter(context, baseView), HitchBaseMapPresenter {

    protected var tempSearchHisInfo: SearchHisInfo? = null

    override fun moveToCurPos() {
        hitchMap.moveToCurrentPosition()
    }

    private var recommendSpotHandler = Handler()
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter, so
     * delayed checks run on that thread.
     */
    private var noStartAddressHandler = Handler()

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message, so the delayed no-start check
        // cannot fire after destroy.
        recommendSpotHandler.removeCallbacksAndMessages(null)
        noStartAddressHandler.removeCallbacksAndMessages(null)
    }

    override fun init() {
    }

    override fun configRecommendManager(defaultLatLng: LatLng?) {
        // If getRecommendPoiLiveData returns null, nothing is observed. Each emitted VehiclePoi is
        // mapped field by field, and a null emission reaches the hook as a null address.
        hitchMap.getRecommendPoiLiveData()?.observe(lifecycleOwner, Observer { it: VehiclePoi? ->
            val warp = it
            getGeocodeSearchResult(warp?.let { w ->
                HitchRouteAddress().apply {
                    shortAddress = w.shortAddr
                    longAddress = w.longAddr
                    lat = w.lat.toString()
                    lon = w.lon.toString()
                    cityCode = w.cityCode
                    cityName = w.cityName
                    adCode = w.adCode
                    poiId = w.poiId
                    recommend = w.recommend
                    // recommendName is filled only for recommended points and otherwise keeps its
                    // default.
                    if (recommend) {
                        recommendName = w.shortAddr
                    }
                    originalShortAddr = w.originalShortAddr
                }
            })
        })
    }

    override fun geocodeSearch(latLng: LatLng?, shortAddress: String) {
        coroutine.launch {
            // With no latLng given, the current device location is used instead.
            val gpsLatLocation = if (latLng == null) LocationManager.getInstance().getCurrentLatLng() else latLng

            val uiLatLng = VehicleLatLng.fromLatLng(gpsLatLocation)
            // If the position cannot be converted, the hook gets null and no reverse geocoding
            // happens.
            if (uiLatLng == null) {
                getGeocodeSearchResult(null)
                return@launch
            }
            val poi = getGeoCoderInfo(uiLatLng)

            val warp = poi
            getGeocodeSearchResult(warp?.let { w ->
                HitchRouteAddress().apply {
                    this.shortAddress = w.shortAddr
                    longAddress = w.longAddr
                    lat = w.lat.toString()
                    lon = w.lon.toString()
                    cityCode = w.cityCode
                    cityName = w.cityName
                    adCode = w.adCode
                    poiId = w.poiId
                    recommend = w.recommend
                    if (recommend) {
                        recommendName = w.shortAddr
                    }
                    originalShortAddr = w.originalShortAddr
                }
            })
        }
    }

    protected var fromSearch = false

    protected var attachedPointAddress = ""

    protected fun getLatLonPoint(latLng: LatLng): LatLonPoint {
        return LatLonPoint(latLng.latitude, latLng.longitude)
    }

    /**
     * Subclasses override this to receive each resolved address. Null means no address was found,
     * and the base class ignores it.
     */
    open fun getGeocodeSearchResult(hitchRouteAddress: HitchRouteAddress?) {

    }

    override fun relocate() {
        hitchMap.relocate()
    }

    override fun handleNoStartAddress(delay: Long) {
        noStartAddressHandler.postDelayed({
            // This runs once, after the delay, and reports null only when the subclass says no
            // start address exists. The base isStartAddrNull returns false, so the base class
            // never reports.
            if (isStartAddrNull()) {
                getGeocodeSearchResult(null)
            }
        }, delay)
    }

    open fun isStartAddrNull(): Boolean {
        return false
    }

    /**
     * Built from context on first access, so every map call here shares one instance.
     */
    val hitchMap: IHitchMap by lazy { createHitchMap(context) }

    /**
     * Starts following the place under the map's pin; with none found within
     * [TIME_NO_START_ADDRESS_DELAY], reports no start address.
     */
    protected fun initHitchMap() {
        configRecommendManager(null)
        handleNoStartAddress(TIME_NO_START_ADDRESS_DELAY)
    }

    companion object {
        // 搜索起点超时时间
        const val TIME_NO_START_ADDRESS_DELAY = 5000L

        // 搜索推荐点超时
        private const val TIME_NO_RECOMMEND_ADDRESS_DELAY = 3000L
    }

    //获取附近的poi点，没有的话返回详细地址
    @Synchronized
    suspend fun getGeoCoderInfo(latLng: VehicleLatLng): VehiclePoi? {
        // A null geocoder result leaves vehiclePoi null.
        val geoCoderResult = HitchLbsManager.getReGeoAddress(appContext(), latLng.lat,
            latLng.lng, 100f, this::class.java.simpleName)
        var vehiclePoi: VehiclePoi? = null
        if (geoCoderResult != null) {
            vehiclePoi = VehiclePoi().apply {
                lat = latLng.lat
                lon = latLng.lng
                mapLat = latLng.lat
                mapLon = latLng.lng
                shortAddr = geoCoderResult.formatAddress
                longAddr = geoCoderResult.formatAddress
                adCode = geoCoderResult.adCode
                cityCode = geoCoderResult.cityCode
                cityName = geoCoderResult.cityName
                recommend = false
                //判断是否有poi
                val nearPoi = getNearPoi(geoCoderResult.pois)
                if (nearPoi != null) {
                    lat = nearPoi.latitude
                    lon = nearPoi.longitude
                    shortAddr = nearPoi.name
                    poiType = nearPoi.type
                    poiId = nearPoi.poiID
                }
            }
        }

        // A point with an empty short address becomes null, so the hook sees no address rather
        // than a blank one.
        if (vehiclePoi != null && vehiclePoi.shortAddr.isEmpty()) {
            vehiclePoi = null
        }
        return vehiclePoi
    }

    //获取离地图中心点距离最近的POI点
    private fun getNearPoi(poiItems: List<HLPoiItem?>): HLPoiItem? {
        if (poiItems.isEmpty()) return null

        var nearPoi: HLPoiItem? = null
        // Starting at MAX_VALUE lets any real distance win. The strict comparison keeps the
        // earliest item when distances tie.
        var distance = Integer.MAX_VALUE
        for (item in poiItems) {
            if (item == null) continue //非空判断
            if (item.distance < distance) {
                distance = item.distance
                nearPoi = item
            }
        }

        // Distances [null, 80, 30] pick the item at 30. If every item is null, first() also yields
        // null.
        return nearPoi ?: poiItems.first()
    }

}
