package com.cytavel.mapcommon.base.order

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.model.base.HLSCTXETAModel
import com.cytavel.map.sctx.passenger.HLSCTXPassengerManager
import com.cytavel.map.sctx.passenger.HLSCTXPaxCallback
import com.cytavel.map.sctx.passenger.HLSCTXPaxOption
import com.cytavel.map.sctx.passenger.HLSCTXTrafficDisplayOption
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.ui.route.RouteFactoryGD
import com.cytavel.mapcommon.util.MapUbtUtil
import com.cytavel.vehiclemap.util.dp2px
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 乘客订单详情页的地图：司机车标与行驶路线、剩余距离与时间的气泡、司机位置丢失提示。
 *
 * 订单详情页通过 [updateOrder] 推入订单；地图由 [HLSCTXPassengerManager]（行程分享）驱动，
 * 它每次刷新上传乘客位置并拿回司机位置、路线与 ETA，经 [HLSCTXPaxCallback] 回到这里。
 */
class VehiclePaxOrderDetailsMapFragment : VehicleMapFragment(), HLSCTXPaxCallback {

    val viewModel: VehiclePaxOrderDetailsViewModel by lazy {
        ViewModelProvider(this).get(VehiclePaxOrderDetailsViewModel::class.java)
    }

    var bubbleAdapter: IVehiclePaxBubbleAdapter? = null

    val ubtUtil = MapUbtUtil()

    /** 最近一次的剩余距离与时间 */
    val etaInfoLiveData = MutableLiveData<HLSCTXETAModel>()

    /** 司机位置丢失事件已上报（位置恢复时复位） */
    var isFollowCar = false

    /** 司机位置当前丢失 */
    val driverPositionLost = AtomicBoolean(false)

    /** 当前订单状态 */
    var orderStatus: Int = 0

    private var trackLine: Polyline? = null
    private var started = false

    /** 订单详情页推入订单（状态变化时再次推入） */
    fun updateOrder(model: VehiclePaxOrderDetailsModel) {
        viewModel.paxOrderLiveData().value = model
    }

    /** 已走过的轨迹所用的纹理 */
    fun getTrackIcon(): BitmapDescriptor = trackBitmapDescriptor()

    /** 画出已走过的轨迹（替换上一次的） */
    fun showTrack(pointList: List<HLLatLonPoint>) {
        val map = getMapView()?.map ?: return
        trackLine?.remove()
        trackLine = if (pointList.size >= 2) map.addPolyline(buildPaxPolylineOptions(pointList)) else null
    }

    override fun onMapInit() {
        val context = context ?: return
        val map = getMapView()?.map ?: return
        val bubble = TextView(context).apply {
            setBackgroundColor(Color.WHITE)
            setTextColor(Color.parseColor("#FF242729"))
            gravity = Gravity.CENTER
            setPadding(12.dp2px(), 8.dp2px(), 12.dp2px(), 8.dp2px())
        }
        getMapContainer().addView(bubble, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            topMargin = 16.dp2px()
        })
        bubbleAdapter = VehiclePaxBubbleAdapter(bubble)

        HLSCTXPassengerManager.init(context)
        HLSCTXPassengerManager.setMap(map)
        HLSCTXPassengerManager.setOption(HLSCTXPaxOption().apply {
            carIcon = carBitmapDescriptor()
            startPointIcon = waypointStartBitmapDescriptor()
            endPointIcon = waypointEndBitmapDescriptor()
            startWayPointIcon = waypointStartBitmapDescriptor()
            endWayPointIcon = waypointEndBitmapDescriptor()
            passedRouteTexture = trackBitmapDescriptor()
            walkRouteTexture = walkBitmapDescriptor2()
            trafficDisplayOption = HLSCTXTrafficDisplayOption().apply {
                defaultTexture = smoothTrafficBitmapDescriptor()
                unknownTrafficTexture = smoothTrafficBitmapDescriptor()
                smoothTrafficTexture = smoothTrafficBitmapDescriptor()
                slowTrafficTexture = slowTrafficBitmapDescriptor()
                jamTrafficTexture = jamTrafficBitmapDescriptor()
                seriousJamTrafficTexture = veryJamTrafficBitmapDescriptor()
            }
            routeWidth = RouteFactoryGD.routeWidth
            showWalkRoute = true
        })
        HLSCTXPassengerManager.setCallback(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.paxOrderLiveData().observe(viewLifecycleOwner) { model ->
            orderStatus = model.orderStatus
            model.hlsctxPaxOrderEntity?.let { HLSCTXPassengerManager.updateOrder(it) }
            LocationManager.getInstance().getCurrentLatLng()?.let { latLng ->
                HLSCTXPassengerManager.updatePosition(HLSCTXPosition().apply {
                    lat = latLng.latitude
                    lng = latLng.longitude
                })
            }
            if (!driverPositionLost.get()) {
                bubbleAdapter?.refreshStatus(orderStatus, model.arrivalTimestamp, model.waitingTime)
            }
            if (!started) {
                started = true
                HLSCTXPassengerManager.start()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (started) HLSCTXPassengerManager.start()
    }

    override fun onPause() {
        HLSCTXPassengerManager.pause()
        super.onPause()
    }

    override fun onDestroyView() {
        HLSCTXPassengerManager.release()
        trackLine = null
        bubbleAdapter = null
        started = false
        super.onDestroyView()
    }

    override fun onEtaUpdate(etaModel: HLSCTXETAModel) {
        handleEtaUpdate(etaModel)
    }

    override fun onError(errorCode: Int) {
        handleHlError(errorCode)
    }

    /**
     * Loaded from the drawable resource on every call; nothing is cached here.
     */
    private fun carBitmapDescriptor() = BitmapDescriptorFactory.fromResource(com.jingyao.freight.R.drawable.hl_vehicle_map_car)

    /**
     * Loaded from the drawable resource on every call; nothing is cached here.
     */
    private fun myLocationBitmapDescriptor() = BitmapDescriptorFactory.fromResource(com.jingyao.freight.R.drawable.map_ic_cur_position)

    /**
     * Loaded from the drawable resource on every call; nothing is cached here.
     */
    private fun smoothTrafficBitmapDescriptor() = BitmapDescriptorFactory.fromResource(com.jingyao.freight.R.drawable.hl_vehicle_map_route_2)

    /**
     * Loaded from the drawable resource on every call; nothing is cached here.
     */
    private fun slowTrafficBitmapDescriptor() = BitmapDescriptorFactory.fromResource(com.jingyao.freight.R.drawable.hl_vehicle_map_route_3)

    /**
     * Loaded from the drawable resource on every call; nothing is cached here.
     */
    private fun jamTrafficBitmapDescriptor() = BitmapDescriptorFactory.fromResource(com.jingyao.freight.R.drawable.hl_vehicle_map_route_4)

    /**
     * Loaded from the drawable resource on every call; nothing is cached here.
     */
    private fun veryJamTrafficBitmapDescriptor() = BitmapDescriptorFactory.fromResource(com.jingyao.freight.R.drawable.hl_vehicle_map_route_5)

    /**
     * Loaded from the drawable resource on every call; nothing is cached here.
     */
    private fun trackBitmapDescriptor() = BitmapDescriptorFactory.fromResource(com.jingyao.freight.R.drawable.hl_vehicle_map_route_6)

    /**
     * Loaded from the drawable resource on every call; nothing is cached here.
     */
    private fun walkBitmapDescriptor() = BitmapDescriptorFactory.fromResource(com.jingyao.freight.R.drawable.map_route_walk)

    /**
     * Loaded from the drawable resource on every call; nothing is cached here.
     */
    private fun walkBitmapDescriptor2() = BitmapDescriptorFactory.fromResource(com.jingyao.freight.R.drawable.hl_vehicle_map_walk_route)

    /**
     * Loaded from the drawable resource on every call; nothing is cached here.
     */
    private fun waypointStartBitmapDescriptor() = BitmapDescriptorFactory.fromResource(com.jingyao.freight.R.drawable.hl_vehicle_map_waypoint_start)

    /**
     * Loaded from the drawable resource on every call; nothing is cached here.
     */
    private fun waypointEndBitmapDescriptor() = BitmapDescriptorFactory.fromResource(com.jingyao.freight.R.drawable.hl_vehicle_map_waypoint_end)

    /** 形成完整的轨迹线 */
    private fun buildPaxPolylineOptions(pointList: List<HLLatLonPoint>): PolylineOptions {
        val polylineOptions = PolylineOptions()
        // Points are joined in list order; an empty list yields options with no points.
        for (point in pointList) {
            polylineOptions.add(LatLng(point.lat, point.lng))
        }
        polylineOptions.width(RouteFactoryGD.routeWidth)
        // A negative z-index draws this line beneath overlays with a higher z-index.
        polylineOptions.zIndex(-11f)
        polylineOptions.setCustomTexture(getTrackIcon())
        return polylineOptions
    }

    private fun handleEtaUpdate(etaModel: HLSCTXETAModel) {
        // Re-arms the one-time lost-location tracking in handleHlError.
        isFollowCar=false
        if (driverPositionLost.get()) {
            //数据刷新，说明定位已恢复，刷新状况
            driverPositionLost.set(false)
            bubbleAdapter?.refreshStatus(
                orderStatus,
                viewModel.paxOrderLiveData().value?.arrivalTimestamp ?: 0L,
                viewModel.paxOrderLiveData().value?.waitingTime ?: 0L
            )
        }

        viewModel.paxOrderLiveData().value?.hlsctxPaxOrderEntity?.apply {
            // The hint shows only on relay orders in PICKUP_PASSENGER status; otherwise it is reset.
            var showRelayHint = false
            if (isRelayOrder) {
                showRelayHint = paxOrderInfo?.orderStatus == "PICKUP_PASSENGER"
            }
            bubbleAdapter?.setPickUpShowRelayHint(showRelayHint)
        }

        bubbleAdapter?.refreshRouteInfo(
            etaModel.distance,
            etaModel.duration
        )
        // postValue is safe off the main thread; observers receive the value later.
        etaInfoLiveData.postValue(etaModel)
    }

    //处理各种错误
    private fun handleHlError(errorCode: Int) {
        try {
            driverPositionLost.set(true)
            bubbleAdapter?.refreshStatus(
                if (viewModel.paxOrderLiveData().value?.instantType == 7) 819 else 2457
            )

            // isFollowCar makes the lost-location event fire once per loss; handleEtaUpdate resets it.
            if (!isFollowCar) {
                isFollowCar = true
                viewModel.paxOrderLiveData().value?.hlsctxPaxOrderEntity?.let {
                    ubtUtil.trackShowLostDriverLocation(
                        it.driverOrderId,
                        it.paxOrderInfo?.paxOrderId,
                        System.currentTimeMillis(),
                        errorCode
                    )
                }
            }
        } catch (e: Exception) {
            // Errors are only printed, so this handler never throws to its caller.
            e.printStackTrace()
        }
    }
}
