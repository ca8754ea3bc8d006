package com.cytavel.mapeco.main.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.mapcommon.base.VehicleMapDelegate
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode.RecommendSpotStatus
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.poi.VehicleRecommendConfig
import com.cytavel.vehiclemap.component.recommend.IVRecommendSpotManager
import com.cytavel.vehiclemap.component.recommend.IVRecommendSpotManager.AttachRecommendSpotStat
import com.cytavel.vehiclemap.component.recommend.VRecommendSpotManager

/**
 * The taxi home map's state: the pin's pickup place found through the recommended-spot manager,
 * and where finding it stands ([RecommendSpotStatus], from the manager's attach states).
 */
class EcoMainMapVm(private val delegate: VehicleMapDelegate) : ViewModel(), IEcoMainMap, IEcoMainMapPrivate {
    private val status = MutableLiveData<RecommendSpotStatus>()
    private val selectedPoi = MutableLiveData<VehiclePoi?>()
    private val bubbleClickPoi = MutableLiveData<VehiclePoi?>()
    private var config = VehicleRecommendConfig()
    private var cityChecker: ((String) -> Boolean)? = null
    private var lastStat: AttachRecommendSpotStat? = null

    private val recommend: IVRecommendSpotManager by lazy {
        VRecommendSpotManager(delegate.fragment, delegate.getMap(), IVRecommendSpotManager.Config().apply { bizName = "2" }).also { manager ->
            manager.initialize(delegate.getMap().getCenter())
            manager.getAttachStat().observe(delegate.fragment) { onAttachStat(it) }
        }
    }

    init {
        // Built now so the map's moves are watched from the start.
        recommend
    }

    private fun onAttachStat(stat: AttachRecommendSpotStat) {
        lastStat = stat
        when (stat.code) {
            AttachRecommendSpotStat.Stat_Map_Moving, AttachRecommendSpotStat.Stat_Map_Scaling -> status.value = RecommendSpotStatus.STATUS_MAP_MOVING
            AttachRecommendSpotStat.Stat_Map_Scaled -> status.value = RecommendSpotStatus.STATUS_MAP_MOVED
            AttachRecommendSpotStat.Stat_Attached, AttachRecommendSpotStat.Stat_Attach_Failed -> status.value = RecommendSpotStatus.STATUS_MAP_MOVED
            AttachRecommendSpotStat.Stat_Poi_Parsing -> status.value = RecommendSpotStatus.STATUS_RECOMMEND_LOADING
            AttachRecommendSpotStat.Stat_Poi_Parsed -> selectedPoi.value = stat.vehiclePoi
            AttachRecommendSpotStat.Stat_Recommend_Request_Success -> status.value = RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS
            AttachRecommendSpotStat.Stat_Recommend_Request_Failure, AttachRecommendSpotStat.Stat_Request_Timeout ->
                status.value = RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_FAIL
            AttachRecommendSpotStat.Stat_Cancelled -> status.value = RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION
        }
    }

    override fun getRecommendSpotStatus(): LiveData<RecommendSpotStatus> = status

    override fun getSelectedPoi(): LiveData<VehiclePoi?> = selectedPoi

    override fun getBubbleClickPoi(): MutableLiveData<VehiclePoi?> = bubbleClickPoi

    override suspend fun selectPoi(poi: VehiclePoi) {
        status.value = RecommendSpotStatus.STATUS_MAP_MOVE_POI
        recommend.selectPoi(poi, true)
    }

    override fun setCityChecker(checker: ((String) -> Boolean)?) {
        cityChecker = checker
    }

    override fun getCityChecker(): ((String) -> Boolean)? = cityChecker

    override suspend fun resetMap() {
        if (delegate.getMap().getCurrentLocation() == null) {
            status.value = RecommendSpotStatus.STATUS_LOCATION_LOADING
            return
        }
        status.value = RecommendSpotStatus.STATUS_MAP_RELOCATE
        recommend.moveToCurrentLocation()
    }

    override suspend fun refreshPoi() {
        recommend.refreshRecommend()
    }

    override fun moveToLatLng(latLng: VehicleLatLng) {
        delegate.getMap().moveTo(latLng, false)
    }

    override fun moveToPoi(poi: VehiclePoi) {
        status.value = RecommendSpotStatus.STATUS_MAP_MOVE_POI
        recommend.setSelectedPoi(poi)
    }

    override fun requestRecommend(latLng: VehicleLatLng) {
        recommend.requestRecommendAt(latLng)
    }

    override fun setRecommendConfig(config: VehicleRecommendConfig) {
        this.config = config
        if (!config.recommendEnabled) recommend.clear()
    }

    override fun isRecommendEnabled(): Boolean = config.recommendEnabled

    override fun isMapDragging(): Boolean = lastStat?.let {
        it.isTouchMode && (it.code == AttachRecommendSpotStat.Stat_Map_Moving || it.code == AttachRecommendSpotStat.Stat_Map_Scaling)
    } ?: false
}
