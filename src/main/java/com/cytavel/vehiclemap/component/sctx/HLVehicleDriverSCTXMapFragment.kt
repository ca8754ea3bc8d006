package com.cytavel.vehiclemap.component.sctx

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.amap.api.navi.AMapNavi
import com.cytavel.mapbundle.base.MapFactory
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleEtaInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehiclePaxOrderInfoModel
import com.cytavel.vehiclemap.component.sctx.mode.HLVehicleUpdateEndEntity
import com.cytavel.vehiclemap.component.sctx.mode.WaypointInfoModel
import java.util.concurrent.atomic.AtomicInteger

/**
 * The driver's shared-trip map page, as its host drives it: the order and each passenger's steps
 * go in; what is left of the trip, the stops, the view mode, route results and map loading come
 * out as live data.
 */
abstract class HLVehicleDriverSCTXMapFragment : Fragment() {
    private val etaInfo = MutableLiveData<HLVehicleEtaInfoModel>()
    private val waypointInfo = MutableLiveData<List<WaypointInfoModel>>()
    private val waypointInfoList = MutableLiveData<MutableList<WaypointInfoModel>>()
    private val naviViewMode = MutableLiveData<Int>()
    private val mapLoaded = MutableLiveData<Boolean>()
    private val routeResult = MutableLiveData<Pair<Int, String?>>()
    private val retryCount = AtomicInteger(0)

    /** What is left to the next stop. */
    fun etaInfoData(): MutableLiveData<HLVehicleEtaInfoModel> = etaInfo

    fun waypointInfoData(): MutableLiveData<List<WaypointInfoModel>> = waypointInfo

    fun waypointInfoListData(): MutableLiveData<MutableList<WaypointInfoModel>> = waypointInfoList

    /** 0 the trip overview shows, 1 the turn-by-turn guidance. */
    fun naviViewModeData(): MutableLiveData<Int> = naviViewMode

    fun mapLoadedData(): MutableLiveData<Boolean> = mapLoaded

    /** Route results: (0, null) planned, or (error code, message). */
    fun routeResultData(): MutableLiveData<Pair<Int, String?>> = routeResult

    /** How many times a failed route may still be asked again. */
    fun routeRetryCount(): AtomicInteger = retryCount

    protected fun obtainAMapNavi(context: Context): AMapNavi? = MapFactory.getAMapNavi(context)

    abstract fun refresh(hLVehicleOrderInfoModel: HLVehicleOrderInfoModel)
    abstract fun startPickUp(paxOrderInfoModel: HLVehiclePaxOrderInfoModel)
    abstract fun arrivePickUp(paxOrderInfoModel: HLVehiclePaxOrderInfoModel)
    abstract fun startTrip(paxOrderInfoModel: HLVehiclePaxOrderInfoModel)
    abstract fun finishTrip(paxOrderInfoModel: HLVehiclePaxOrderInfoModel)
    abstract fun cancelPaxOrder(paxOrderInfoModel: HLVehiclePaxOrderInfoModel)
    abstract fun cancelOrder()
    abstract fun finishOrder()
    abstract fun updateDestination(hlVehicleUpdateDestEntity: HLVehicleUpdateEndEntity)
    abstract fun addRelayOrder(relayOrderInfoModel: HLVehicleOrderInfoModel)
    abstract fun updateBottomMargin(bottomMargin: Int?)
    abstract fun setEnabledAutoShowPaxPosition(enabled: Boolean)
    abstract fun showPaxPosition(hLVehiclePaxOrderInfoModel: HLVehiclePaxOrderInfoModel)
    abstract fun hidePaxPosition(hLVehiclePaxOrderInfoModel: HLVehiclePaxOrderInfoModel)
    abstract fun zoomToSpan()

    /** Switches to the turn-by-turn guidance. */
    abstract fun navi()

    /** Switches to the trip overview. */
    abstract fun sctx()
}
